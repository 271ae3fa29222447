/*
 * Base for menu actions: subclasses supply onAction, and each instance carries a title, a soft-key
 * number, app and page ids, and a parameter name and value pair that callers read and write
 * through the final accessors.
 */
package unnamed;

public abstract class ActionItem {
    public String title;
    public int softKey;
    public String appId = "0";
    public String pageId = "0";
    private String paramName = "";
    private String value = "0";

    public ActionItem(String menuText, int softKey) {
        title = menuText;
        this.softKey = softKey;
    }

    /**
     * softKey stays at 0 with this constructor.
     */
    public ActionItem(String menuText) {
        title = menuText;
    }

    public abstract void onAction();

    public final String getValue() {
        return value;
    }

    public final void setValue(String val) {
        value = val;
    }

    public final void setParamName(String paramName) {
        // A null name is ignored, so getParamName never returns null.
        if (paramName != null) {
            this.paramName = paramName;
        }
    }

    public final String getParamName() {
        return paramName;
    }
}
