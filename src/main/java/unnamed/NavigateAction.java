package unnamed;

final class NavigateAction extends ActionItem
{

    private final String targetUrl;

    NavigateAction(PageParser pageParser, String s, String s1)
    {
        super(s);
       targetUrl = s1;
    }

    NavigateAction(PageParser pageParser, String s, int i, String s1)
    {
        super(s, i);
        targetUrl = s1;
    }

    public final void onAction()
    {
        // Goes through the static PageParser.canvas, so the PageParser passed to the constructor is
        // not used.
        PageParser.canvas.fetch2(targetUrl);
    }
}
