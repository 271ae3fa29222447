package unnamed;

public abstract class ActionItem {
    public String title;
    public int index;
    /**
     * Both defaults start at "0". How they are used is up to subclasses.
     */
    public String defaultValue = "0";
    public String previousValue = "0";
    private String hint = "";
    private String value = "0";

    public ActionItem(String menuText, int menuId) {
        title = menuText;
        index = menuId;
    }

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

    public final void setHint(String hintText) {
        // A null hint is ignored, so getHint never returns null.
        if (hintText != null) {
            hint = hintText;
        }
    }

    public final String getHint() {
        return hint;
    }
}
