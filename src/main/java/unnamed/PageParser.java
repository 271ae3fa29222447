/*
 * Turns an XML page description into components on a FormScreen. parsePage walks the document with
 * a kXML pull parser and copies the PAGE attributes onto the shared canvas. It hands TITLE, BODY
 * and HIDDEN to handlers, and parseBody passes each body element, by tag name compared
 * case-insensitively, to a parse method that reads up to that element's end tag and adds one
 * component or command to the screen. Handlers catch their own exceptions and log a numbered code;
 * apart from parseTableColumn, parseCalendar and a failing table row, they also raise an alert
 * through showError, so one bad element does not end the page. When the document ends, a credit
 * card plugin leads to a second pass over a generated card page; otherwise the seat map step and
 * createForm finish the screen.
 */
package unnamed;

import com.renvilia.app.FormScreen;
import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * One instance carries creditCardPage and hasError through a parsePage call, and the recursive
 * call for the card page reuses the same instance.
 */
public final class PageParser
{
  /**
   * Set by parsePlugin when a CREDITCARD plugin is read. parsePage checks it only after the whole
   * document has been consumed, and clears it before the generated card page is parsed, so the
   * recursive call takes the normal finishing path.
   */
  private boolean creditCardPage = false;
  /**
   * Static, so every PageParser shares it. parsePage reassigns it from customMid.getCanvas() on
   * each call, and parseBody's LABEL branch and parsePlugin depend on that having happened first.
   */
  static MainCanvas canvas = null;

  /**
   * Set by showError; cleared at the start of each parsePage.
   */
  public boolean hasError = false;

  /**
   * Copies a Vector into an array of the same length and order; an empty Vector gives a
   * zero-length array. Each caller fills the Vector from nextText, so the String cast holds for
   * every element.
   */
  private static String[] toStringArray(Vector vector)
  {
    String[] array = new String[vector.size()];
    for (int i = 0; i < array.length; i++)
    {
      array[i] = ((String)vector.elementAt(i));
    }
    return array;
  }

  /**
   * Clears the screen's items, hidden values and layout flags, then fills them from the stream.
   * Any uncaught failure ends with an "Internal Error" alert, not an exception to the caller.
   */
  public final void parsePage(InputStream in, FormScreen screen)
  {
    try {
      this.hasError = false;
      // Must run before any handler, because parseBody and parsePlugin read the static canvas.
      canvas = customMid.getCanvas();
      // Items and hidden values are cleared here, so the recursive card-page call also starts from
      // an empty screen.
      screen.items.clearAll();
      screen.items.clearHidden();

      screen.hasMenuItems = false;
      screen.hasImageIcons = false;

      // Called before any handler queues ImageLoader tasks for this page.
      canvas.unloadImages();
          KXmlParser kxmlParser = new KXmlParser();
          // The parser comes from a namespace-aware factory, so each getAttributeValue(null, ...)
          // call below matches attributes that have no namespace.
          XmlParserFactory factory = XmlParserFactory.create(kxmlParser.getClass().getName(), kxmlParser.getClass());
          factory.setNamespaceAware(true);
          KXmlParser parser = factory.newParser();
          // A null encoding lets the parser detect the encoding from the stream.
          parser.setInput(in, null);
          // Only START_TAG events are inspected. A PAGE element is handled completely by the inner
          // loop, so the outer loop normally sees that page's end tag next and then END_DOCUMENT.
          // Tag names are compared after toUpperCase, so Page, PAGE and page all match, and every
          // handler follows the same rule.
          for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
          {
            if (event == XmlPullParser.START_TAG)
            {
              String tag = parser.getName();
              if (tag.toUpperCase().equals("PAGE"))
              {
                try
                {
                  // Attribute names are case sensitive, unlike tag names, so Session_id and
                  // TransactionId must be spelled exactly so. A missing attribute leaves null in
                  // the canvas field.
                  canvas.appId = parser.getAttributeValue(null, "app_id");
                  canvas.pageId = parser.getAttributeValue(null, "page_id");
                  canvas.sessionId = parser.getAttributeValue(null, "Session_id");
                  canvas.transactionId = parser.getAttributeValue(null, "TransactionId");
                  // Each handler below must leave the parser on its own element's end tag, so that
                  // the next nextTag lands on a sibling or on PAGE's end tag, which ends the loop.
                  // A child with any other name is not consumed, so nextTag then moves into its
                  // content. nextTag throws on non-whitespace text, which lands in the catch
                  // below.
                  while (parser.nextTag() != XmlPullParser.END_TAG)
                  {
                    tag = parser.getName();
                    if (tag.toUpperCase().equals("TITLE")) {
                      screen.title = parser.nextText();
                    } else if (tag.toUpperCase().equals("BODY")) {
                      parseBody(parser, screen);
                    } else if (tag.toUpperCase().equals("HIDDEN")) {
                      parseHidden(parser, screen);
                    }
                  }
                } catch (Exception e) {
                  // Errors inside the PAGE element are only logged, with code 1. No alert is
                  // raised and hasError is not set here, though a handler may already have set it.
                  System.out.println("1::" + e.toString());
                }
              }
            }
          }
          // Checked after END_DOCUMENT. Whatever the original body added is still on the screen at
          // this point, and the recursive call then clears it.
          if (this.creditCardPage) {
            // The credit card plugin is replaced by a locally built card entry page, which is parsed in turn
            try {
              this.creditCardPage = false;
              // Built before the recursive call, which begins by clearing the screen's hidden
              // values.
              String hiddenXml = canvas.buildHiddenXml();
              // The fields come from values that parsePlugin saved on the screen: bookUrl is the Book
              // URL, backUrl the BACK URL, backPageId the page id, backAppId the app id,
              // backEvent the back event. These values go into the XML unescaped, so a quote or
              // angle bracket in any of them changes the markup.
              String xml = "<Page app_id=\"" + canvas.appId + "\" page_id=\"" + canvas.pageId + "\" Session_id=\"" + canvas.sessionId + "\" TransactionId=\"" + canvas.transactionId + "\"><Title>" + screen.title + "</Title><Body><TextField " + "querystring_key=\"txtCCHName\">" + "<Label>Card Holder Name</Label>" + "<NewRoom>false</NewRoom>" + "<Width>4</Width>" + "<Type>ALPHANUMERIC</Type>" + "<Length>25</Length>" + "</TextField>" + "<TextField querystring_key=\"txtCCNumber\">" + "<Label>Credit Card Number</Label>" + "<NewRoom>false</NewRoom>" + "<Width>4</Width>" + "<Type>NUMERIC</Type>" + "<Length>16</Length>" + "</TextField>" + "<DropDownBox querystring_key=\"ddlMM\">" + "<Label>Month:</Label>" + "<NewRoom>True</NewRoom>" + "<Width>1</Width>" + "<Limit>5</Limit>" + "<Data>01</Data>" + "<Data>02</Data>" + "<Data>03</Data>" + "<Data>04</Data>" + "<Data>05</Data>" + "<Data>06</Data>" + "<Data>07</Data>" + "<Data>08</Data>" + "<Data>09</Data>" + "<Data>10</Data>" + "<Data>11</Data>" + "<Data>12</Data>" + "</DropDownBox>" + "<DropDownBox querystring_key=\"ddlCCYY\">" + "<Label>Year:</Label>" + "<NewRoom>false</NewRoom>" + "<Width>1</Width>" + "<data>09</data>" + "<data>10</data>" + "<data>11</data>" + "<data>12</data>" + "</DropDownBox>" + "<TextField querystring_key=\"txtCVV\" echoChar=\"*\">" + "<Label>CVV Number</Label>" + "<NewRoom>false</NewRoom>" + "<Width>1</Width>" + "<Type>NUMERIC</Type>" + "<Length>3</Length>" + "</TextField>" + "<DropDownBox" +	" querystring_key=\"ddlCCType\">" +	"<Label>Card Type:</Label>" +	"<NewRoom>false</NewRoom>" +	"<Width>4</Width>" +	"<Limit>3</Limit>" +
	"<data code=\"VISA\">VISA</data>" + 	"<data code=\"MASTERCARD\">MASTERCARD</data>" + 	"</DropDownBox>" + 	"<Button>" + 	"<Label>Book</Label>" + 	"<NewRoom>false</NewRoom>" + 	"<Url>" + screen.bookUrl + "</Url>" + 	"</Button>" + 	"<Command softkey_position=\"Right\" querystring_key=\"BACKEVENT\">" + 	"<Label>BACK</Label>" + 	"<Url>" + screen.backUrl + "</Url>" + 	"<Page_ID>" + screen.backPageId + "</Page_ID>" + 	"<App_ID>" + screen.backAppId + "</App_ID>" + 	"<BACKEVENT>" + screen.backEvent +"</BACKEVENT> " +
	"</Command>" +
	"</Body>" +
	hiddenXml +
	"</Page>";
                // The generated text is turned into bytes with the platform default encoding and
                // parsed by this same method, so the card page goes through the same PAGE, BODY
                // and HIDDEN handling as a server page. creditCardPage is already false and the
                // card page holds no Plugin element, so the inner call ends on the createForm
                // branch.
                parsePage(new ByteArrayInputStream(xml.getBytes()), screen);
              } catch (Exception e) {
              // A failure while building or parsing the card page is logged with code 5 and shown
              // as an alert.
              System.out.println("5::" + e.toString());
              showError(e.getMessage(), screen);
            }
          } else {
            // seatMapPage is set to 1 by the MOVI_SL plugin, which also installs the panel that
            // does the rendering here.
            if (customMid.getCanvas().seatMapPage == 1) {
              screen.canvas.seatMapLoader.showSeatLayout(screen);
            }
            // createForm is reached only on this branch; a page with a credit card plugin reaches
            // it through the recursive call instead.
            screen.createForm();
          }
     } catch (Exception e)
    {
      // Anything not caught by the inner handlers, such as a failure in clearAll or in creating
      // the parser, ends here, and hasError is not set on this path.
      System.out.println("Exception in " + getClass().getName());
      System.out.println(e.toString());
      screen.showAlert("Internal Error while parsing " + getClass().getName());
    }
  }

  /**
   * Reads BODY's children until BODY's end tag. MENUITEM and IMAGEICON are tested in one chain and
   * the other tags in a second, separate chain; a tag can match only one name, so each child still
   * reaches a single handler. A child whose name matches nothing is not consumed. An exception
   * from nextTag ends the whole body with code 2 and an alert, and components added so far stay on
   * the screen.
   */
  private void parseBody(KXmlParser parser, FormScreen screen)
  {
    try
    {
          while (parser.nextTag() != XmlPullParser.END_TAG)
          {
            String tag = parser.getName();
            if (tag.toUpperCase().equals("MENUITEM")) {
             try {
              String querystringKey = parser.getAttributeValue(null, "querystring_key");
              // A menu item puts the screen into menu layout. parsePage resets the flag for
              // each page.
              screen.hasMenuItems = true;

              String label = "";

              String appId = "";
              // Kept as the entry's link URL if the item has no URL element, in which case the
              // link stays null.
              String url = "---- NO URL ------";
              NavigateAction link = null;
              while (parser.nextTag() != XmlPullParser.END_TAG)
              {
                String itemTag = parser.getName();
                if (itemTag.toUpperCase().equals("LABEL")) {
                  label = parser.nextText();
                } else if (itemTag.toUpperCase().equals("URL")) {
                  url = parser.nextText();
                  // The NavigateAction takes the label read so far. LABEL must therefore come
                  // before URL for the link to carry it; with URL first, the link gets the empty
                  // label.
                  link = new NavigateAction(this, label, -5, url);
                } else if (itemTag.toUpperCase().equals("IMG_URL"))
                {
                  // Sets the static running flag and queues one loader per IMG_URL on the shared
                  // FormScreen.tasks, so several IMG_URL children queue several loaders.
                  ImageLoader.running = true;
                  String imageUrl = parser.nextText();
                  FormScreen.tasks.push(new ImageLoader(imageUrl));
                } else if (itemTag.toUpperCase().equals("APPID")) {
                  appId = parser.nextText();
                }
              }
              // The menu item is built with the final label, while its link keeps the label as it
              // stood when URL was read. Without a URL child the link is null.
              MenuItem menuItem = new MenuItem(label, null, link);
              menuItem.setLinkUrl(url);
              menuItem.setAppId(appId);
              // Each menu item is pushed onto FormScreen.renderers and also added to the screen's
              // items.
              FormScreen.renderers.push(new ImageAction(menuItem));
              screen.items.addComponent(menuItem);
             } catch (Exception e) {
                 System.out.println("6::" + e.toString());
                 // A failing menu item is dropped with code 6 and an alert, and the body loop goes
                 // on with the next child.
                 showError(e.getMessage(), screen);
              }
            }
            else if (tag.toUpperCase().equals("IMAGEICON")) {
              parseImageIcon(parser, screen);
            }
            if (tag.toUpperCase().equals("DROPDOWNBOX")) {
              parseDropDownBox(parser, screen);
            } else if (tag.toUpperCase().equals("TEXTFIELD")) {
              parseTextField(parser, screen);
            } else if (tag.toUpperCase().equals("LISTBOX")) {
              parseListBox(parser, screen);
            } else if (tag.toUpperCase().equals("CHOICEGROUP")) {
              parseChoiceGroup(parser, screen);
            } else if (tag.toUpperCase().equals("PANE")) {
              parsePane(parser, screen);
            } else if (tag.toUpperCase().equals("LABEL")){
               try {
                 // The label's text and alignment come from attributes, not element content; a
                 // missing text attribute passes null to ScrollingLabel.
                 String text = parser.getAttributeValue(null, "text");
                 String align = parser.getAttributeValue(null, "align");
                 // Moves to the label's end tag; the event returned is not used.
                 parser.nextTag();
                 int alignment = 0;

                 // Alignment codes: LEFT gives 0, RIGHT gives 1, CENTER gives 2; anything else,
                 // absent included, stays 0.
                 if ((align != null) && (align.equals("LEFT")))
                   alignment = 0;
                 else if ((align != null) && (align.equals("RIGHT")))
                   alignment = 1;
                 else if ((align != null) && (align.equals("CENTER")))
                   alignment = 2;
                 ScrollingLabel label = new ScrollingLabel(text, alignment);
                 // Width is the screen width less 20, e.g. 220 on a 240 pixel screen, and height
                 // is one line of the canvas text renderer.
                 label.setSize(screen.screenWidth - 20, canvas.textRenderer.getHeight());
                 screen.items.addComponent(label);
               } catch (Exception e) {
                System.out.println("13::" + e.toString());
                showError(e.getMessage(), screen);
              }
            }
            else if (tag.toUpperCase().equals("TABLE"))
              parseTable(parser, screen);
            else if (tag.toUpperCase().equals("CALENDAR")) {
              parseCalendar(parser, screen);
            } else if (tag.toUpperCase().equals("BUTTON"))
              parseButton(parser, screen);
            else if (tag.toUpperCase().equals("COMMAND"))
              parseCommand(parser, screen);
            else if (tag.toUpperCase().equals("PLUGIN")) {
              parsePlugin(parser, screen);
            }
          }
     } catch (Exception e) {
              System.out.println("2::" + e.toString());
              showError(e.getMessage(), screen);
          }
  }

  /**
   * Reads the plugin's attributes and acts on TYPE, compared case-insensitively. A missing TYPE
   * makes toUpperCase throw, which is logged with code 3 and shown as an alert. SBI only records
   * canvas.pendingPlugin and reads none of the plugin's children. CREDITCARD stores the Book and
   * BACK navigation values on the screen for the card page that parsePage builds.
   */
  private void parsePlugin(KXmlParser parser, FormScreen screen)
  {
    try
    {
        String type = null;
        type = parser.getAttributeValue(null, "TYPE");
        String noOfSeat = null;
        // noOfSeat, querystring_key and method are passed on only in the MOVI_SL branch.
        noOfSeat = parser.getAttributeValue(null, "noOfSeat");
        String querystringKey = null;
        querystringKey = parser.getAttributeValue(null, "querystring_key");
        String method = null;
        method = parser.getAttributeValue(null, "method");
        if (type.toUpperCase().equals("SBI"))
          canvas.pendingPlugin = "SBI";
        else if (type.toUpperCase().equals("CREDITCARD")) {
          this.creditCardPage = true;
          // Child names are matched case-insensitively, so Url and URL both fill bookUrl, and a
          // repeated child overwrites the earlier value.
          while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if (tag.toUpperCase().equals("URL"))
              screen.bookUrl = parser.nextText();
            else if (tag.toUpperCase().equals("BACK_URL"))
              screen.backUrl = parser.nextText();
            else if (tag.toUpperCase().equals("PAGE_ID"))
              screen.backPageId = parser.nextText();
            else if (tag.toUpperCase().equals("APP_ID"))
              screen.backAppId = parser.nextText();
            else if (tag.toUpperCase().equals("BACKEVENT"))
              screen.backEvent = parser.nextText();
          }
        }
        else if (type.toUpperCase().equals("MOVI_SL")) {
          // Marks the page so parsePage renders it through seatMapLoader before createForm.
          customMid.getCanvas().seatMapPage = 1;
          screen.initCollections();
          // One loader for the plugin, so the one given COLAREAS stays in place whatever child
          // elements follow.
          screen.canvas.seatMapLoader = new SeatMapLoader();
          while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if (tag.toUpperCase().equals("COLAREAS"))
              screen.canvas.seatMapLoader.parseSeatResponse(parser, screen, noOfSeat, querystringKey, method);
            else
              // Any other child is skipped to its end tag, so the loop ends at the plugin's own.
              parser.skipSubTree();
          }
        }
        else
          type.toUpperCase().equals("ADVERTISE");
        // This extra next() steps one event past where the branch stopped. For SBI and any other
        // type that is one event past the plugin's start tag; for CREDITCARD and MOVI_SL it is one
        // event past the plugin's end tag.
        parser.next();
    } catch (Exception e) {
                    System.out.println("3::" + e.toString());
                    showError(e.getMessage(), screen);
                  }
  }

  /**
   * Stores the key and value attributes of each DATA element as a hidden pair on the screen; the
   * element's text is read only to move to its end tag. A DATA lacking either attribute throws
   * AppException, which ends the loop, so later entries in the same HIDDEN block are not stored,
   * and raises an alert.
   */
  private void parseHidden(XmlPullParser parser, FormScreen screen)
  {
    try
    {
          while (parser.nextTag() != XmlPullParser.END_TAG)
          {
            String tag = parser.getName();
            if (tag.toUpperCase().equals("DATA")) {
              String key = parser.getAttributeValue(null, "key");
              String value = parser.getAttributeValue(null, "value");
              parser.nextText();
              if ((key != null) && (value != null)) {
                screen.items.putHidden(key, value);
              } else {
                throw new AppException("Parser : processHiddenTag() --> Invalid key or value");
              }
            }
          }
      } catch (AppException e) {
        // AppException is caught before the general Exception so that its own print method runs as
        // well as the toString log.
        e.print();
        System.out.println(e.toString());
        showError(e.getMessage(), screen);
      } catch (Exception e) {
        System.out.println("4::" + e.toString());
        showError(e.getMessage(), screen);
      }
  }

  /**
   * Builds one ImageActionItem per IMAGEICON. The icon is always created from the bundled
   * /sale.png image, whatever IMG_URL says; IMG_URL only queues an ImageLoader task. The APPID
   * text is read only to move the parser past that child.
   */
  private void parseImageIcon(XmlPullParser parser, FormScreen screen)
  {
    try
    {
      String querystringKey = parser.getAttributeValue(null, "querystring_key");
      String xSpace = parser.getAttributeValue(null, "XInterspace");
      String ySpace = parser.getAttributeValue(null, "YInterspace");
      // An image icon puts the screen into icon layout.
      screen.hasImageIcons = true;

      String label = "";
      String newRoom = "";
      String url = "";
      NavigateAction link = null;
      while (parser.nextTag() != XmlPullParser.END_TAG)
      {
        String tag = parser.getName();
        if (tag.toUpperCase().equals("LABEL")) {
          label = parser.nextText();
        } else if (tag.toUpperCase().equals("NEWROOM")) {
          newRoom = parser.nextText();
        } else if (tag.toUpperCase().equals("URL")) {
          url = parser.nextText();
          // As with menu items, the link takes the label read before URL.
          link = new NavigateAction(this, label, -5, url);
        } else if (tag.toUpperCase().equals("IMG_URL"))
        {
          ImageLoader.running = true;
          String imageUrl = parser.nextText();
          FormScreen.tasks.push(new ImageLoader(imageUrl));
        } else if (tag.toUpperCase().equals("APPID"))
          parser.nextText();
      }
      // Image.createImage throws when the resource cannot be loaded, which drops the icon with
      // code 7 and an alert.
      Image image = Image.createImage("/sale.png");
      ImageActionItem icon = new ImageActionItem(image, label, link);
      applyNewRoom(icon, newRoom);
      // The anchor is set only when both XInterspace and YInterspace are present; e.g. 10 and 4
      // give setAnchor(10, 4). A non-numeric value throws and drops the icon.
      if ((xSpace != null) && (ySpace != null)) {
        icon.setAnchor(Integer.parseInt(xSpace), Integer.parseInt(ySpace));
      }
      FormScreen.renderers.push(new ImageAction(icon));
      screen.items.addComponent(icon);
     } catch (Exception e) {
          System.out.println("7::" + e.toString());
          showError(e.getMessage(), screen);
        }
  }

  /**
   * The selected index is the position of the last DATA with defaultSelected="true", counting
   * every DATA element, coded or not. Only items that have a code are registered with putAttribute.
   */
  private void parseDropDownBox(XmlPullParser parser, FormScreen screen)
  {
    try {
      Vector items = new Vector();

      // Stays 0 when no DATA is marked, including when the box has no items at all.
      int selected = 0;

      DropDownBox box = new DropDownBox();
      String querystringKey = parser.getAttributeValue(null, "querystring_key");
      String method = parser.getAttributeValue(null, "method");
      if (querystringKey != null) {
        box.addItem(querystringKey);
      }
      if (method != null) {
        box.setMethod(method);
      }
      while (parser.nextTag() != XmlPullParser.END_TAG) {
        String tag = parser.getName();
        if (tag.toUpperCase().equals("LABEL")) {
          box.setLabel(parser.nextText());
        } else if (!tag.toUpperCase().equals("QUERYSTRING")) {
          if (tag.toUpperCase().equals("LIMIT")) {
            // The visible count from LIMIT is overwritten at the end by visibleRowCount.
            int limit = Integer.parseInt(parser.nextText());
            box.setVisibleCount(limit);
          }
          else if (tag.toUpperCase().equals("NEWROOM"))
          {
            applyNewRoom(box, parser.nextText());
          }
          else if (tag.toUpperCase().equals("WIDTH"))
          {
            applyWidth(box, Integer.parseInt(parser.nextText()), screen);
          } else if (tag.toUpperCase().equals("DATA")) {
            String code=null;
            code = parser.getAttributeValue(null, "code");
            String defaultSelected = null;
            if (((defaultSelected = parser.getAttributeValue(null, "defaultSelected")) != null) && (defaultSelected.equalsIgnoreCase("true"))) {
              // Worked example: DATA a, then DATA b with defaultSelected=true, then DATA c with
              // defaultSelected=TRUE gives selected 2, because equalsIgnoreCase accepts TRUE and
              // the later mark wins.
              selected = items.size();
            }
            String item=null;

            // Attributes are read first because nextText moves the parser to the element's end
            // tag, after which start-tag attributes are no longer available.
            item = parser.nextText();
            if (code != null) {
              box.putAttribute(item, code);
            }
            items.addElement(item);
          }
        }
      }
      String[] itemArray = toStringArray(items);
      box.setItems(itemArray);
      box.setVisibleCount(FormScreen.visibleRowCount(itemArray));
      // setSelectedIndex runs after setItems, so the index refers to the loaded list.
      box.setSelectedIndex(selected);
      screen.items.addComponent(box);
    } catch (Exception e) {
          System.out.println("8::" + e.toString());
          showError(e.getMessage(), screen);
        }
  }

  /**
   * Builds a TextField2. Defaults: type 23 (ALPHANUMERIC), length 20, width code 4 (full width),
   * editable. An unrecognised TYPE keeps the previous value.
   */
  private void parseTextField(XmlPullParser parser, FormScreen screen)
  {
    try {
        String label = "";
        String value = "";
        String message = null;

        int type = 23;
        int length = 20;
        String newRoom = "false";
        // The starting "0" is replaced by the CALENDAR mode attribute. If that attribute is
        // missing it becomes null and setCalendarMode is skipped; if it is not numeric, parseInt
        // throws and the field is dropped.
        String calendarMode = "0";
        boolean isCalendar = false;
        boolean editable = true;
        int calendarId = 0;
        int width = 4;
        String dateRange = null;
        String querystringKey = parser.getAttributeValue(null, "querystring_key");
        String method = parser.getAttributeValue(null, "method");
        String echoChar = parser.getAttributeValue(null, "echoChar");
        while (parser.nextTag() != XmlPullParser.END_TAG) {
          String tag = parser.getName();
          if (tag.toUpperCase().equals("LABEL")) {
            label = parser.nextText();
          } else if (!tag.toUpperCase().equals("QUERYSTRING")) {
            if (tag.toUpperCase().equals("VALUE"))
            {
              value = parser.nextText();
            } else if (tag.toUpperCase().equals("TYPE")) {
              String typeText = parser.nextText();
              // TYPE text is matched case-insensitively, e.g. numeric gives 1.
              if (typeText.toUpperCase().equals("NUMERIC"))
                type = 1;
              else if (typeText.toUpperCase().equals("ANY"))
                type = 255;
              else if (typeText.toUpperCase().equals("ALPHA"))
                type = 22;
              else if (typeText.toUpperCase().equals("ALPHANUMERIC"))
                type = 23;
              else if (typeText.toUpperCase().equals("EMAIL"))
                type = 31;
            }
            else if (tag.toUpperCase().equals("LENGTH"))
            {
              // LENGTH, WIDTH and CALENDARID must be integers; a non-numeric value throws and
              // drops the whole field with code 9 and an alert.
              length = Integer.parseInt(parser.nextText());
            } else if (tag.toUpperCase().equals("NEWROOM")) {
              newRoom = parser.nextText();
            }
            else if (tag.toUpperCase().equals("WIDTH"))
            {
              width = Integer.parseInt(parser.nextText());
            }
            else if (tag.toUpperCase().equals("MESSAGE"))
            {
              message = parser.nextText();
            }
            else if (tag.toUpperCase().equals("EDITABLE")) {
              String editableText = parser.nextText();
              // Only the text false, in any case, makes the field read-only; any other text leaves
              // it editable.
              if (editableText.equalsIgnoreCase("false"))
                editable = false;
            }
            else if (tag.toUpperCase().equals("CALENDAR")) {
              // The mode attribute is read before nextText, while the parser is still on
              // CALENDAR's start tag.
              calendarMode = parser.getAttributeValue(null, "mode");
              String calendarText=null;
              calendarText = parser.nextText();

              // Only the text true, in any case, makes the field a calendar picker.
              if (calendarText.equalsIgnoreCase("true")) {
                isCalendar = true;
              }
            }
            else if (tag.toUpperCase().equals("CALENDARID")) {
              calendarId = Integer.parseInt(parser.nextText());
            } else if (tag.toUpperCase().equals("DATERANGE")) {
              dateRange = parser.nextText();
            }
          }
        }
        // Length and type are passed to the constructor, so the last LENGTH or TYPE child read in
        // the loop is the one that applies.
        TextField2 field = new TextField2(length, type);
        field.setLabel(label);
        if (querystringKey != null) {
          field.addItem(querystringKey);
        }
        if (method != null)
          field.setMethod(method);
        // Only the literal text null is skipped. An absent VALUE leaves the empty string, which is
        // still passed to setText.
        if (!value.equals("null")) {
          field.setText(value);
        }
        if (echoChar != null) {
          // Only the first character of echoChar is used as the mask; an empty attribute makes
          // charAt throw and drops the field.
          field.maskChar = echoChar.charAt(0);
        }
        if (isCalendar) {
          field.setEditable(false);
        }
        if (calendarMode != null) {
          field.setCalendarMode(Integer.parseInt(calendarMode));
        }
        // Runs after the calendar branch, so the editable flag always wins over setEditable(false).
        field.setEditable(editable);
        if (message != null) {
          field.setError(message);
        }
        if (dateRange != null) {
          // The text before the first hyphen is the start and the rest is the end, e.g. 5-30 gives
          // from 5 and to 30. Without a hyphen, indexOf returns -1, substring throws and the field
          // is dropped.
          String rangeStart = dateRange.substring(0, dateRange.indexOf("-"));
          String rangeEnd = dateRange.substring(dateRange.indexOf("-") + 1, dateRange.length());
          field.setFromDate(Integer.parseInt(rangeStart));
          field.setToDate(Integer.parseInt(rangeEnd));
        }
        field.setCalendarPicker(isCalendar);
        field.setCalendarId(calendarId);
        applyNewRoom(field, newRoom);
        // The default width code 4 gives the full-width size, e.g. 217 on a 240 pixel screen.
        applyWidth(field, width, screen);
        screen.items.addComponent(field);
    } catch (Exception e) {
      System.out.println("9::" + e.toString());
      showError(e.getMessage(), screen);
    }
  }

  /**
   * LIMIT sets the page size, but the size is set again from visibleRowCount after the items are
   * loaded.
   */
  private void parseListBox(XmlPullParser parser, FormScreen screen)
  {
    try {
      int limit = 0;
      ScrollListBox listBox = new ScrollListBox();
      Vector items = new Vector();
      String querystringKey = parser.getAttributeValue(null, "querystring_key");
      String method = parser.getAttributeValue(null, "method");
      if (querystringKey != null) {
        listBox.addItem(querystringKey);
      }
      if (method != null)
        listBox.setMethod(method);
      while (parser.nextTag() != XmlPullParser.END_TAG) {
        String tag = parser.getName();
        if (tag.toUpperCase().equals("LABEL"))
          listBox.setLabel(parser.nextText());
        else if (!tag.toUpperCase().equals("QUERYSTRING")) {
          if (tag.toUpperCase().equals("LIMIT"))
          {
            // Each LIMIT child sets the page size as soon as it is read.
            limit = Integer.parseInt(parser.nextText());
            listBox.setPageSize(limit);
          }
          else if (tag.toUpperCase().equals("NEWROOM"))
          {
            applyNewRoom(listBox, parser.nextText());
          }
          else if (tag.toUpperCase().equals("WIDTH"))
          {
            applyWidth(listBox, Integer.parseInt(parser.nextText()), screen);
          }
          else if (tag.toUpperCase().equals("DATA")) {
            String code=null;
            code = parser.getAttributeValue(null, "code");
            String item = parser.nextText();
            if (code != null) {
              listBox.putAttribute(item, code);
            }
            items.addElement(item);
          }
        }
      }
      String[] itemArray = toStringArray(items);
      listBox.setItems(itemArray);
      listBox.setPageSize(FormScreen.visibleRowCount(itemArray));
      // updateScrollArea runs after setItems and the final setPageSize, so it works from the
      // loaded list.
      listBox.updateScrollArea();
      screen.items.addComponent(listBox);
    } catch (Exception e) {
      System.out.println("10::" + e.toString());
      showError(e.getMessage(), screen);
    }
  }

  /**
   * Builds a CheckList and keeps state for each DATA in parallel: the text in items, a disabled
   * flag keyed by the item's index as a string, and one checked flag in checkedFlags, so index k
   * refers to the same item in each. The CheckList is configured after the loop, with the items,
   * locked and checked arrays set last.
   */
  private void parseChoiceGroup(XmlPullParser parser, FormScreen screen) {
    try {
      Vector items = new Vector();

      CheckList choiceGroup = new CheckList();
      String message = null;
      String querystringKey = parser.getAttributeValue(null, "querystring_key");
      String method = parser.getAttributeValue(null, "method");
      String minimum = parser.getAttributeValue(null, "minimumItemsSelect");
      String maximum = parser.getAttributeValue(null, "maximumItemsSelect");

      String label = null;
      String defaultSelected = null;
      String type = null;
      String item = null;
      int limit = 1;
      String newRoom = null;
      int width = 4;
      Hashtable disabledFlags = new Hashtable();

      Vector checkedFlags = new Vector();

      while (parser.nextTag() != XmlPullParser.END_TAG) {
        String tag = parser.getName();

        if (tag.toUpperCase().equals("LABEL")) {
          label = parser.nextText();
        } else if (tag.toUpperCase().equals("TYPE")) {
          type = parser.nextText();
          // TYPE values are compared case-sensitively, unlike tag names; any other value, such as
          // exclusive, leaves the CheckList's mode as it was.
          if (type.equals("EXCLUSIVE"))
            choiceGroup.setMode(CheckList.MODE_SINGLE);
          else if (type.equals("MULTIPLE"))
            choiceGroup.setMode(CheckList.MODE_MULTI);
        } else if (!tag.toUpperCase().equals("QUERYSTRING")) {
          if (tag.toUpperCase().equals("LIMIT")) {
            limit = Integer.parseInt(parser.nextText());
          } else if (tag.toUpperCase().equals("NEWROOM")) {
            newRoom = parser.nextText();
          } else if (tag.toUpperCase().equals("WIDTH")) {
            width = Integer.parseInt(parser.nextText());
          } else if (tag.toUpperCase().equals("MESSAGE")) {
            message = parser.nextText();
          }
          else if (tag.toUpperCase().equals("DATA")) {
            String isDisable=null;
            isDisable = parser.getAttributeValue(null, "isDisable");

            defaultSelected = parser.getAttributeValue(null, "defaultSelected");
            String code=null;
            code = parser.getAttributeValue(null, "code");
            item = parser.nextText();
            items.addElement(item);
            if (code != null) {
              choiceGroup.putAttribute(item, code);
            }
            if (isDisable != null) {
              // Keyed by index as text, e.g. the third DATA with isDisable=true stores "2" mapped
              // to "true".
              disabledFlags.put(items.size() - 1 + "", isDisable);
            }
            // Every DATA adds exactly one checked entry, so the checked array has the same length
            // as the item array.
            if ((defaultSelected != null) && (defaultSelected.toLowerCase().equals("true")))
              checkedFlags.addElement("true");
            else
              checkedFlags.addElement("false");
          }
        }
      }
      choiceGroup.setLabel(label);
      if (querystringKey != null) {
        choiceGroup.addHint(querystringKey);
      }
      if (method != null) {
        choiceGroup.setMethod(method);
      }
      // minimumItemsSelect and maximumItemsSelect are each applied only when present; a
      // non-numeric value throws and drops the group with code 11 and an alert.
      if ((minimum != null) && (minimum != null))
        choiceGroup.setMinChecked(Integer.parseInt(minimum));
      if (maximum != null) {
        choiceGroup.setMaxChecked(Integer.parseInt(maximum));
      }
      if (message != null)
        choiceGroup.setError(message);
      // newRoom stays null without a NEWROOM child, and applyNewRoom then leaves the row flag
      // unchanged.
      applyNewRoom(choiceGroup, newRoom);
      applyWidth(choiceGroup, width, screen);
      // limit defaults to 1 when no LIMIT child is given.
      choiceGroup.setVisibleRows(limit);
      // fitHeight is called before setItems and the state arrays that follow.
      choiceGroup.fitHeight();
      String[] itemArray = toStringArray(items);
      choiceGroup.setItems(itemArray);
      boolean[] locked = null;
      // The locked array is created only when at least one DATA had isDisable. Items without the
      // attribute stay false, and only the text true, in any case, locks an item.
      if (disabledFlags.size() > 0) {
        locked = new boolean[itemArray.length];
        for (int k = 0; k < locked.length; k++) {
          String isDisable=null;
          isDisable = (String)disabledFlags.get(k + "");
          if (isDisable != null)
            locked[k] = isDisable.toLowerCase().equals("true");
        }
        choiceGroup.setLocked(locked);
      }
      boolean[] checked = new boolean[checkedFlags.size()];
      for (int k = 0; k < checked.length; k++) {
        checked[k] = ((String)checkedFlags.elementAt(k)).toLowerCase().equals("true");
      }
      choiceGroup.setCheckedStates(checked);
      screen.items.addComponent(choiceGroup);
      } catch (Exception e) {
      System.out.println("11::" + e.toString());
      showError(e.getMessage(), screen);
    }
  }

  /**
   * Builds a TextField from the label, width and height attributes and the text of the last
   * MESSAGE child. The defaults follow the screen: on 240 by 320 the pane is 200 wide and 80 high,
   * and its text is Empty when there is no MESSAGE.
   */
  private void parsePane(XmlPullParser parser, FormScreen screen) {
    try {
      String label=null;
      label = parser.getAttributeValue(null, "label");
      String message = "Empty";
      int width = screen.screenWidth - 40;
      int height = screen.screenHeight / 4;
      String widthText=null;
      widthText = parser.getAttributeValue(null, "width");

      String heightText=null;
      if ((heightText = parser.getAttributeValue(null, "height")) != null) {
        height = Integer.parseInt(heightText);
      }
      if (widthText != null) {
        width = Integer.parseInt(widthText);
      }
      while (parser.nextTag() != XmlPullParser.END_TAG) {
        String tag = parser.getName();
        if (tag.toUpperCase().equals("MESSAGE")) {
          message = parser.nextText();
        }
      }
      TextField pane = new TextField(label);
      pane.setSize(width, height);
      pane.appendText(message);
      screen.items.addComponent(pane);
      } catch (Exception e) {
      System.out.println("Exception in Parser:processPane()");
      System.out.println(e.toString());
      // Here the code 12 goes into the alert text, not into the log line.
      showError("12::" + e.getMessage(), screen);
    }
  }

  /**
   * Builds a TableGrid sized from the row and col attributes; both are needed, otherwise the grid
   * is 0 by 0. The grid is constructed with an empty label, and the LABEL text is applied by
   * setLabel after the loop. Each ROW adds a row header and then one cell per COL child through
   * parseTableColumn.
   */
  private void parseTable(XmlPullParser parser, FormScreen screen) {
    try {
        String label = "";
        int rows = 0;
        int cols = 0;
        int limit = 0;
        String type = "NONE";
        String rowText = parser.getAttributeValue(null, "row");
        String colText = parser.getAttributeValue(null, "col");
        String querystringKey = parser.getAttributeValue(null, "querystring_key");

        if ((rowText != null) && (colText != null)) {
          rows = Integer.parseInt(rowText);
          cols = Integer.parseInt(colText);
        }
        TableGrid table = new TableGrid(label, rows, cols);
        while (parser.nextTag() != XmlPullParser.END_TAG) {
          String tag = parser.getName();
          if (tag.toUpperCase().equals("LABEL")) {
            label = parser.nextText();
          } else if (tag.toUpperCase().equals("LIMIT")) {
            limit = Integer.parseInt(parser.nextText());
          } else if (tag.toUpperCase().equals("TYPE")) {
            type = parser.nextText().toUpperCase();
          } else if (tag.toUpperCase().equals("ROW"))
            try {
              String line = parser.getAttributeValue(null, "line");
              String header = parser.getAttributeValue(null, "header");
              String width = parser.getAttributeValue(null, "width");

              table.addRowHeader(header, width);
              if ((line != null) && (line.toLowerCase().equals("false")))
                table.disableRowLines(false);
              while (parser.nextTag() != XmlPullParser.END_TAG) {
                String cellTag = parser.getName();
                if (cellTag.toUpperCase().equals("COL"))
                  parseTableColumn(parser, table);
              }
            } catch (Exception e) {
              // A failing ROW is logged with code 15 and no alert, and the loop goes on from
              // wherever the parser stopped.
              System.out.println("15::" + e.toString());
            }
        }
        if (querystringKey != null) {
          table.addItem(querystringKey);
        }
        table.setLabel(label);
        // TYPE is uppercased when read; without a TYPE child the mode is NONE.
        table.setSelectionMode(type);
        // layout runs before setVisibleRows, and updateLayout runs after it.
        table.layout();
        // limit stays 0 without a LIMIT child.
        table.setVisibleRows(limit);
        table.updateLayout();
        screen.items.addComponent(table);
     } catch (Exception e) {
        System.out.println("14::" + e.toString());
        showError(e.getMessage(), screen);
      }
  }

  /**
   * Reads one COL element: its attributes first, then its text, which leaves the parser on the
   * column's end tag before any value is converted. Failures are logged with code 16 only, so the
   * cell is skipped with no alert and hasError is left unchanged.
   */
  private static void parseTableColumn(XmlPullParser parser, TableGrid table) {
    try {
        int width = 0;
        // 16777215 is FFFFFF in hex. The color attribute replaces it and is read as hex, e.g.
        // color="FF0000" gives 16711680.
        int color = 16777215;
        boolean editable = false;
        boolean focusable = true;
        String align = "LEFT";

        String widthText = parser.getAttributeValue(null, "width");
        String alignText = parser.getAttributeValue(null, "align");
        String line = parser.getAttributeValue(null, "line");
        String header = parser.getAttributeValue(null, "header");
        String editableText=null;
        editableText = parser.getAttributeValue(null, "editable");
        String type = parser.getAttributeValue(null, "type");
        String focusableText = parser.getAttributeValue(null, "focusable");
        String colorText = parser.getAttributeValue(null, "color");
        if ((line != null) && (line.toLowerCase().equals("false"))) {
          table.disableCursor(false);
        }
        String text = parser.nextText();
        if (widthText != null) {
          width = Integer.parseInt(widthText);
        }
        if (alignText != null)
          align = alignText.toUpperCase();
        if ((editableText != null) && (editableText.toLowerCase().equals("true"))) {
          editable = true;
        }
        if ((focusableText != null) && (focusableText.toLowerCase().equals("false"))) {
          focusable = false;
        }
        if (colorText != null)
          color = Integer.parseInt(colorText, 16);
        // A missing type attribute makes type.toUpperCase throw, which drops the cell. Without the
        // matching attributes, alignment is LEFT, width 0, editable false and focusable true.
        table.addCell(text, type.toUpperCase(), editable, header, width, color, focusable, align);
      } catch (Exception e) {
      System.out.println("16::" + e.toString());
    }
  }

  /**
   * Consumes CALENDAR's children up to its end tag, then adds a CalendarView that starts at the
   * current date. Errors are only printed; no alert is raised and hasError is not set.
   */
  private static void parseCalendar(XmlPullParser parser, FormScreen screen) {
    try {
        String label = null;
        while (parser.nextTag() != XmlPullParser.END_TAG) {
          String tag = parser.getName();
          if (tag.toUpperCase().equals("LABEL")) {
            label = parser.nextText();
          }
        }
        CalendarView calendar = new CalendarView(new Date());
        screen.items.addComponent(calendar);
     } catch (Exception e) {
      System.out.println(e.toString());
      System.out.println("Error in processCalendar ::" + e.toString());
    }
  }

  /**
   * Builds a centred ButtonItem whose width is the label's pixel width plus 20 and whose height is
   * 20. For example, on a 240 pixel screen a label 60 wide gives an 80 wide button at x 80. A
   * startx attribute replaces the centred x, and, as with menu items, the link takes the label
   * read before URL.
   */
  private void parseButton(XmlPullParser parser, FormScreen screen) {
    try {
        String label = "";
        NavigateAction link = null;
        String newRoom = "";
        int x = 0;
        String startX = parser.getAttributeValue(null, "startx");
        while (parser.nextTag() != XmlPullParser.END_TAG) {
          String tag = parser.getName();
          if (tag.toUpperCase().equals("LABEL")) {
            label = parser.nextText();
          } else if (tag.toUpperCase().equals("NEWROOM")) {
            newRoom = parser.nextText();
          } else if (tag.toUpperCase().equals("URL")) {
            String url = parser.nextText();
            link = new NavigateAction(this, label, url);
          }
        }
        ButtonItem button = new ButtonItem(label, link);
        Display2.setFontStyle(Font.STYLE_BOLD);

        button.setSize(screen.canvas.textRenderer.stringWidth(label) + 20, 20);

        x = screen.screenWidth / 2 - button.getWidth() / 2;
        if (startX != null) {
          // A non-numeric startx throws and drops the button with code 17 and an alert.
          x = Integer.parseInt(startX);
        }
        button.setLeft(x, 0);
        applyNewRoom(button, newRoom);
        screen.items.addComponent(button);
     } catch (Exception e) {
        System.out.println("17::" + e.toString());
        showError(e.getMessage(), screen);
      }
  }

  /**
   * Builds one ActionItem for a soft key and adds it to the screen as a command. A URL child must
   * come before APP_ID and PAGE_ID, because those write into commandItem, which stays null until
   * URL creates it. Without any URL, setParamName throws and the command is dropped with code 18
   * and an alert.
   */
  private void parseCommand(XmlPullParser parser, FormScreen screen) {
   try {
        String label = "";
        ActionItem commandItem = null;
        // softkey codes: -6 left, -7 right, -5 center
        int softKey = -5;
        String backEvent = "";
        String position = parser.getAttributeValue(null, "softkey_position");
        String querystringKey = parser.getAttributeValue(null, "querystring_key");
        String formValidate = parser.getAttributeValue(null, "form_validate");
        while (parser.nextTag() != XmlPullParser.END_TAG) {
          String tag = parser.getName();
          // The soft key is recomputed from softkey_position on every child, so it is already set
          // when URL creates the KeyAction; e.g. Right gives -7. An unknown position keeps the
          // previous value, and a missing attribute throws on the first child.
          if (position.toUpperCase().equals("LEFT"))
            softKey = -6;
          else if (position.toUpperCase().equals("RIGHT"))
            softKey = -7;
          else if (position.toUpperCase().equals("CENTER")) {
            softKey = -5;
          }
          if (tag.toUpperCase().equals("LABEL")) {
            label = parser.nextText();
          } else if (tag.toUpperCase().equals("URL")) {
            // The URL is trimmed here, unlike the URLs of menu items, icons and buttons.
            String url = parser.nextText().trim();
            commandItem = new KeyAction(this, label, softKey, formValidate, url);
          } else if (tag.toUpperCase().equals("APP_ID")) {
            commandItem.appId = parser.nextText();
          } else if (tag.toUpperCase().equals("PAGE_ID")) {
            commandItem.pageId = parser.nextText();
          }
          else if (tag.toUpperCase().equals("BACKEVENT"))
            backEvent = parser.nextText();
        }
        commandItem.setParamName(querystringKey);
        // The BACKEVENT text becomes the command's value and querystring_key its parameter name;
        // without a BACKEVENT child the value is the empty string.
        commandItem.setValue(backEvent);
        screen.items.addCommand(commandItem);
      } catch (Exception e) {
        System.out.println("18::" + e.toString());
        showError(e.getMessage(), screen);
    }
  }

  /**
   * Only the text true, in any case, starts a new row and any other text clears the flag; null
   * leaves the item's row flag as it was.
   */
  private static void applyNewRoom(MenuComponent item, String value) {
    if (value != null)
      if (value.toLowerCase().equals("true"))
        item.setNewRow(true);
      else
        item.setNewRow(false);
  }

  /**
   * Maps a width code to a size 20 high. On a 240 pixel screen, code 1 gives 65, code 2 gives 125,
   * code 3 gives 85, and any other code, 0 and 4 included, gives 217. Code 3 uses a third of the
   * screen, so it is narrower than code 2.
   */
  private static void applyWidth(MenuComponent item, int widthCode, FormScreen screen) {
    if (widthCode == 1)
      item.setSize(screen.screenWidth / 4 + 5, 20);
    else if (widthCode == 2)
      item.setSize(screen.screenWidth / 2 + 5, 20);
    else if (widthCode == 3)
      item.setSize(screen.screenWidth / 3 + 5, 20);
    else
      item.setSize(screen.screenWidth - 23, 20);
  }

  /**
   * Sets hasError and shows the message as an alert. Callers return after this, so parsing goes on
   * with the next element. A null message from an exception is passed to showAlert as it is.
   */
  private void showError(String message, FormScreen screen)
  {
    this.hasError = true;
    screen.showAlert(message);
  }
}
