package unnamed;

final class NavigateAction extends ActionItem
{

    private final String targetUrl;

    NavigateAction(PageParser pageParser, String title, String url)
    {
        super(title);
       targetUrl = url;
    }

    NavigateAction(PageParser pageParser, String title, int softKey, String url)
    {
        super(title, softKey);
        targetUrl = url;
    }

    public final void onAction()
    {
        // Goes through the static PageParser.canvas, so the PageParser passed to the constructor is
        // not used.
        PageParser.canvas.fetch(targetUrl);
    }
}
