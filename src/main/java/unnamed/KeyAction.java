package unnamed;

import com.renvilia.app.MainCanvas;

final class KeyAction extends ActionItem
{

    private final String formValidate;
    private final String targetUrl;

    KeyAction(PageParser pageParser, String title, int softKey, String formValidate, String url)
    {
        super(title, softKey);
        this.formValidate = formValidate;
        targetUrl = url;
    }

    public final void onAction()
    {
        // Any value except a case-insensitive "false", including null, switches validation on.
        if(formValidate != null && formValidate.toLowerCase().equals("false"))
            MainCanvas.validateForm = false;
        else
            MainCanvas.validateForm = true;
        // appId and pageId are fields inherited from ActionItem; they are copied
        // into the canvas's global ids before any navigation.
        MainCanvas.appId = appId;
        MainCanvas.pageId = pageId;
       
        if (title.toUpperCase().equals("HOME"))
        {
        	// HOME and EXIT return without fetching; BACK only raises a flag and still falls
        	// through to fetch the target.
        	PageParser.canvas.setAppState((byte) 2);
        	PageParser.canvas.handleState();        	
            return;
        }
        else if (title.toUpperCase().equals("BACK")) 
        {
        	PageParser.canvas.backRequested  =true;
		}
        else if(title.toUpperCase().equals("EXIT"))
        {        	
        	PageParser.canvas.exitCommand.onAction(); 
            return;
        }
        
        PageParser.canvas.fetch(targetUrl);
    }
}
