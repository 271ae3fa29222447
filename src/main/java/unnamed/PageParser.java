package unnamed;

import com.renvilia.app.FormScreen;
import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a server XML page into form components on a FormScreen, one parse method per element kind.
 * Each parse method catches its own exceptions, so one bad element is reported and skipped rather
 * than ending the page.
 */
public final class PageParser
{
  /**
   * Set by parsePlugin when a CREDITCARD plugin is seen; parsePage then builds and parses a local
   * card entry page and resets it before that nested parse, so the nested parse does not loop.
   */
  private boolean creditCardPage = false;
  /**
   * Static, so it is shared by every PageParser; parsePage reassigns it from customMid.getCanvas()
   * at the start of each parse.
   */
  static MainCanvas sessionState = null;

  /**
   * Set by showError; cleared at the start of each parsePage.
   */
  public boolean hasError = false;

  /**
   * Each element must be a String, or the cast throws ClassCastException. An empty vector gives an
   * empty array.
   */
  private static String[] toStringArray(Vector paramVector)
  {
    String[] arrayOfString = new String[paramVector.size()];
    for (int i = 0; i < arrayOfString.length; i++)
    {
      Object localObject = paramVector.elementAt(i);
      arrayOfString[i] = ((String)localObject);
    }
    return arrayOfString;
  }

  /**
   * Clears the screen's items, hidden values and layout flags, then fills them from the stream.
   * Any uncaught failure ends with an "Internal Error" alert, not an exception to the caller.
   */
  public final void parsePage(InputStream paramInputStream, FormScreen paramFormScreen)
  {
    try {
      this.hasError = false;
      sessionState = customMid.getCanvas();
      paramFormScreen.items.clearAll();
      paramFormScreen.items.clearSettings();

      paramFormScreen.isCompact = false;
      paramFormScreen.isWide = false;

      // Images from the previous page are unloaded before the new page queues its own ImageLoader
      // tasks.
      sessionState.unloadImages();
          KXmlParser xmlPullReader = new KXmlParser();
          XmlPullParserFactory localXmlParserFactory = XmlPullParserFactory.newInstance(xmlPullReader.getClass().getName(), xmlPullReader.getClass());
          localXmlParserFactory.setNamespaceAware(true);
          KXmlParser localXmlPullParser = (KXmlParser) localXmlParserFactory.newPullParser();
          localXmlPullParser.setInput(paramInputStream, null);
          // Only top level start tags are looked at here; the nested loops below take every event
          // inside a PAGE element.
          for (int i = localXmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = localXmlPullParser.next())
          {
            if (i == XmlPullParser.START_TAG)
            {
              String str = localXmlPullParser.getName();
              if (str.toUpperCase().equals("PAGE"))
              {
                try
                {
                  // Any of these four attributes that is absent is stored as null. The credit card
                  // page below embeds them in its XML as they stand, so a null turns into the text
                  // "null".
                  sessionState.appId = localXmlPullParser.getAttributeValue(null, "app_id");
                  sessionState.pageId = localXmlPullParser.getAttributeValue(null, "page_id");
                  sessionState.sessionId = localXmlPullParser.getAttributeValue(null, "Session_id");
                  sessionState.transactionId = localXmlPullParser.getAttributeValue(null, "TransactionId");
                  // Runs until an end tag is the current event. Each branch and helper has to move
                  // the reader forward, or this loop never ends.
                  while (localXmlPullParser.nextTag() != XmlPullParser.END_TAG)
                  {
                    str = localXmlPullParser.getName();
                    if (str.toUpperCase().equals("TITLE")) {
                      paramFormScreen.title = localXmlPullParser.nextText();
                    } else if (str.toUpperCase().equals("BODY")) {
                      parseBody(localXmlPullParser, paramFormScreen);
                    } else if (str.toUpperCase().equals("HIDDEN")) {
                      parseHidden(localXmlPullParser, paramFormScreen);
                    }
                  }
                } catch (Exception localException1) {
                  // Stops reading the rest of the PAGE element but still goes on to the credit
                  // card or render step below.
                  System.out.println("1::" + localException1.toString());
                }
              }
            }
          }
          if (this.creditCardPage) {
            // The credit card plugin is replaced by a locally built card entry page, which is parsed in turn
            try {
              // Reset before the recursive call, so the nested parsePage builds the form on the
              // normal path instead of recursing again.
              this.creditCardPage = false;
              // Carries the current hidden key/value pairs into the generated page, because the
              // nested parse clears them at its start.
              String str = sessionState.buildHiddenXml();
              // The fields come from values that parsePlugin saved on the screen: hint is the Book
              // URL, prefix the BACK URL, pendingTag the page id, lastMessage the app id,
              // lastTitle the back event. These values go into the XML unescaped, so a quote or
              // angle bracket in any of them changes the markup.
              String xml = "<Page app_id=\"" + sessionState.appId + "\" page_id=\"" + sessionState.pageId + "\" Session_id=\"" + sessionState.sessionId + "\" TransactionId=\"" + sessionState.transactionId + "\"><Title>" + paramFormScreen.title + "</Title><Body><TextField " + "querystring_key=\"txtCCHName\">" + "<Label>Card Holder Name</Label>" + "<NewRoom>false</NewRoom>" + "<Width>4</Width>" + "<Type>ALPHANUMERIC</Type>" + "<Length>25</Length>" + "</TextField>" + "<TextField querystring_key=\"txtCCNumber\">" + "<Label>Credit Card Number</Label>" + "<NewRoom>false</NewRoom>" + "<Width>4</Width>" + "<Type>NUMERIC</Type>" + "<Length>16</Length>" + "</TextField>" + "<DropDownBox querystring_key=\"ddlMM\">" + "<Label>Month:</Label>" + "<NewRoom>True</NewRoom>" + "<Width>1</Width>" + "<Limit>5</Limit>" + "<Data>01</Data>" + "<Data>02</Data>" + "<Data>03</Data>" + "<Data>04</Data>" + "<Data>05</Data>" + "<Data>06</Data>" + "<Data>07</Data>" + "<Data>08</Data>" + "<Data>09</Data>" + "<Data>10</Data>" + "<Data>11</Data>" + "<Data>12</Data>" + "</DropDownBox>" + "<DropDownBox querystring_key=\"ddlCCYY\">" + "<Label>Year:</Label>" + "<NewRoom>false</NewRoom>" + "<Width>1</Width>" + "<data>09</data>" + "<data>10</data>" + "<data>11</data>" + "<data>12</data>" + "</DropDownBox>" + "<TextField querystring_key=\"txtCVV\" echoChar=\"*\">" + "<Label>CVV Number</Label>" + "<NewRoom>false</NewRoom>" + "<Width>1</Width>" + "<Type>NUMERIC</Type>" + "<Length>3</Length>" + "</TextField>" + "<DropDownBox" +	" querystring_key=\"ddlCCType\">" +	"<Label>Card Type:</Label>" +	"<NewRoom>false</NewRoom>" +	"<Width>4</Width>" +	"<Limit>3</Limit>" +
	"<data code=\"VISA\">VISA</data>" + 	"<data code=\"MASTERCARD\">MASTERCARD</data>" + 	"</DropDownBox>" + 	"<Button>" + 	"<Label>Book</Label>" + 	"<NewRoom>false</NewRoom>" + 	"<Url>" + paramFormScreen.hint + "</Url>" + 	"</Button>" + 	"<Command softkey_position=\"Right\" querystring_key=\"BACKEVENT\">" + 	"<Label>BACK</Label>" + 	"<Url>" + paramFormScreen.prefix + "</Url>" + 	"<Page_ID>" + paramFormScreen.pendingTag + "</Page_ID>" + 	"<App_ID>" + paramFormScreen.lastMessage + "</App_ID>" + 	"<BACKEVENT>" + paramFormScreen.lastTitle +"</BACKEVENT> " +
	"</Command>" +
	"</Body>" +
	str +
	"</Page>";
                // Parses the generated page through the same path, which clears the screen again
                // and renders it. The bytes use the platform default encoding.
                parsePage(new ByteArrayInputStream(xml.getBytes()), paramFormScreen);
              } catch (Exception localException2) {
              System.out.println("5::" + localException2.toString());
              showError(localException2.getMessage(), paramFormScreen);
            }
          } else {
            // requestCounter is set to 1 by the MOVI_SL plugin, which also installs the panel that
            // does the rendering here.
            if (customMid.getCanvas().requestCounter == 1) {
              paramFormScreen.canvas.pageView.showSeatLayout(paramFormScreen);
            }
            paramFormScreen.createForm();
          }
     } catch (Exception e)
    {
      System.out.println("Exception in " + getClass().getName());
      System.out.println(e.toString());
      paramFormScreen.showAlert("Internal Error while parsing " + getClass().getName());
    }
  }

  /**
   * Reads BODY children until the BODY end tag. MENUITEM and IMAGEICON are tested in their own
   * if/else chain, separate from the chain that starts at DROPDOWNBOX, so both chains are checked
   * for every element.
   */
  private void parseBody(KXmlParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try
    {
          while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG)
          {
            String str = paramXmlPullReader.getName();
            if (str.toUpperCase().equals("MENUITEM")) {
             try {
              String str1 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
              // A menu item puts the screen into compact layout. parsePage resets the flag for
              // each page.
              paramFormScreen.isCompact = true;

              String str3 = "";

              String str5 = "";
              // Kept as the entry's description if the item has no URL element, in which case the
              // link stays null.
              String str6 = "---- NO URL ------";
              NavigateAction localCommandLink = null;
              while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG)
              {
                String str8 = paramXmlPullReader.getName();
                if (str8.toUpperCase().equals("LABEL")) {
                  str3 = paramXmlPullReader.nextText();
                } else if (str8.toUpperCase().equals("URL")) {
                  str6 = paramXmlPullReader.nextText();
                  // The link takes whatever label has been read so far, so a LABEL must come
                  // before URL within the item.
                  localCommandLink = new NavigateAction(this, str3, -5, str6);
                } else if (str8.toUpperCase().equals("IMG_URL"))
                {
                  // Sets a static flag on ImageLoader before the load task is queued.
                  ImageLoader.running = true;
                  String str7 = paramXmlPullReader.nextText();
                  FormScreen.tasks.push(new ImageLoader(str7));
                } else if (str8.toUpperCase().equals("APPID")) {
                  str5 = paramXmlPullReader.nextText();
                }
              }
              MenuItem localMenuEntry = new MenuItem(str3, null, localCommandLink);
              localMenuEntry.setDescription(str6);
              localMenuEntry.setHint(str5);
              // The wrapper is registered statically on FormScreen as well as the entry being
              // added to this screen's items.
              FormScreen.renderers.push(new ImageAction(localMenuEntry));
              paramFormScreen.items.addRequest(localMenuEntry);
             } catch (Exception localException1) {
                 System.out.println("6::" + localException1.toString());
                 showError(localException1.getMessage(), paramFormScreen);
              }
            }
            else if (str.toUpperCase().equals("IMAGEICON")) {
              parseImageIcon(paramXmlPullReader, paramFormScreen);
            }
            if (str.toUpperCase().equals("DROPDOWNBOX")) {
              parseDropDownBox(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("TEXTFIELD")) {
              parseTextField(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("LISTBOX")) {
              parseListBox(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("CHOICEGROUP")) {
              parseChoiceGroup(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("PANE")) {
              parsePane(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("LABEL")){
               try {
                 String str2 = paramXmlPullReader.getAttributeValue(null, "text");
                 String str9 = paramXmlPullReader.getAttributeValue(null, "align");
                 // Moves to the label's end tag; the event returned is not used.
                 paramXmlPullReader.nextTag();
                 int i7 = 0;

                 // Alignment codes: LEFT gives 0, RIGHT gives 1, CENTER gives 2; anything else,
                 // absent included, stays 0.
                 if ((str9 != null) && (str9.equals("LEFT")))
                   i7 = 0;
                 else if ((str9 != null) && (str9.equals("RIGHT")))
                   i7 = 1;
                 else if ((str9 != null) && (str9.equals("CENTER")))
                   i7 = 2;
                 ScrollingLabel localLabelItem1 = new ScrollingLabel(str2, i7);
                 // Width is the screen width less 20; the height comes from the session.
                 localLabelItem1.setSize(paramFormScreen.screenWidth - 20, sessionState.session.getHeight());
                 paramFormScreen.items.addRequest(localLabelItem1);
               } catch (Exception localException2) {
                System.out.println("13::" + localException2.toString());
                showError(localException2.getMessage(), paramFormScreen);
              }
            }
            else if (str.toUpperCase().equals("TABLE"))
              parseTable(paramXmlPullReader, paramFormScreen);
            else if (str.toUpperCase().equals("CALENDAR")) {
              parseCalendar(paramXmlPullReader, paramFormScreen);
            } else if (str.toUpperCase().equals("BUTTON"))
              parseButton(paramXmlPullReader, paramFormScreen);
            else if (str.toUpperCase().equals("COMMAND"))
              parseCommand(paramXmlPullReader, paramFormScreen);
            else if (str.toUpperCase().equals("PLUGIN")) {
              parsePlugin(paramXmlPullReader, paramFormScreen);
            }
          }
     } catch (Exception localException2) {
              System.out.println("2::" + localException2.toString());
              showError(localException2.getMessage(), paramFormScreen);
          }
  }

  /**
   * Handles PLUGIN by its TYPE attribute. A missing TYPE makes toUpperCase throw, and the error is
   * reported through showError.
   */
  private void parsePlugin(KXmlParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try
    {
        String str1 = null;
        str1 = paramXmlPullReader.getAttributeValue(null, "TYPE");
        String str2 = null;
        // noOfSeat, querystring_key and method are passed on only for MOVI_SL.
        str2 = paramXmlPullReader.getAttributeValue(null, "noOfSeat");
        String str3 = null;
        str3 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
        String str4 = null;
        str4 = paramXmlPullReader.getAttributeValue(null, "method");
        if (str1.toUpperCase().equals("SBI"))
          sessionState.pendingValue = "SBI";
        else if (str1.toUpperCase().equals("CREDITCARD")) {
          // Only saves the target values on the screen; the card page itself is built in parsePage
          // after the whole document has been read.
          this.creditCardPage = true;
          while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
            String str5 = paramXmlPullReader.getName();
            if (str5.toUpperCase().equals("URL"))
              paramFormScreen.hint = paramXmlPullReader.nextText();
            else if (str5.toUpperCase().equals("BACK_URL"))
              paramFormScreen.prefix = paramXmlPullReader.nextText();
            else if (str5.toUpperCase().equals("PAGE_ID"))
              paramFormScreen.pendingTag = paramXmlPullReader.nextText();
            else if (str5.toUpperCase().equals("APP_ID"))
              paramFormScreen.lastMessage = paramXmlPullReader.nextText();
            else if (str5.toUpperCase().equals("BACKEVENT"))
              paramFormScreen.lastTitle = paramXmlPullReader.nextText();
          }
        }
        else if (str1.toUpperCase().equals("MOVI_SL")) {
          // Marks the page so parsePage renders it through pageView before createForm.
          customMid.getCanvas().requestCounter = 1;
          paramFormScreen.initCollections();
          // One loader for the plugin, so the one given COLAREAS stays in place whatever child
          // elements follow.
          paramFormScreen.canvas.pageView = new SeatMapLoader();
          while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
            String str5 = paramXmlPullReader.getName();
            if (str5.toUpperCase().equals("COLAREAS"))
              paramFormScreen.canvas.pageView.parseSeatResponse(paramXmlPullReader, paramFormScreen, str2, str3, str4);
            else
              // Any other child is skipped to its end tag, so the loop ends at the plugin's own.
              paramXmlPullReader.skipSubTree();
          }
        }
        else
          str1.toUpperCase().equals("ADVERTISE");
        // Moves past the plugin's end tag; the value returned is not used.
        paramXmlPullReader.next();
    } catch (Exception e) {
                    System.out.println("3::" + e.toString());
                    showError(e.getMessage(), paramFormScreen);
                  }
  }

  /**
   * Each DATA element needs both a key and a value attribute. The first one that does not have
   * both ends the whole HIDDEN block, and later entries are not stored.
   */
  private void parseHidden(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try
    {
          while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG)
          {
            String str = paramXmlPullReader.getName();
            if (str.toUpperCase().equals("DATA")) {
              String str1 = paramXmlPullReader.getAttributeValue(null, "key");
              String str2 = paramXmlPullReader.getAttributeValue(null, "value");
              // Reads the element text only to move the reader on; the text itself is thrown away.
              paramXmlPullReader.nextText();
              if ((str1 != null) && (str2 != null)) {
                paramFormScreen.items.putSetting(str1, str2);
              } else {
                throw new AppException("Parser : processHiddenTag() --> Invalid key or value");
              }
            }
          }
      } catch (AppException e) {
        e.print();
        System.out.println(e.toString());
        showError(e.getMessage(), paramFormScreen);
      } catch (Exception e) {
        System.out.println("4::" + e.toString());
        showError(e.getMessage(), paramFormScreen);
      }
  }

  /**
   * Always shows the bundled /sale.png; IMG_URL only queues a background load. The icon is placed
   * at its spacing only if both XInterspace and YInterspace are present; a non-numeric value
   * throws and drops the icon.
   */
  private void parseImageIcon(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try
    {
      String str1 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
      String str3 = paramXmlPullReader.getAttributeValue(null, "XInterspace");
      String str4 = paramXmlPullReader.getAttributeValue(null, "YInterspace");
      // An image icon puts the screen into wide layout.
      paramFormScreen.isWide = true;

      String str5 = "";
      String str6 = "";
      String str7 = "";
      NavigateAction localImageIconLink = null;
      while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG)
      {
        String str8 = paramXmlPullReader.getName();
        if (str8.toUpperCase().equals("LABEL")) {
          str5 = paramXmlPullReader.nextText();
        } else if (str8.toUpperCase().equals("NEWROOM")) {
          str6 = paramXmlPullReader.nextText();
        } else if (str8.toUpperCase().equals("URL")) {
          str7 = paramXmlPullReader.nextText();
          localImageIconLink = new NavigateAction(this, str5, -5, str7);
        } else if (str8.toUpperCase().equals("IMG_URL"))
        {
          ImageLoader.running = true;
          String str9 = paramXmlPullReader.nextText();
          FormScreen.tasks.push(new ImageLoader(str9));
        } else if (str8.toUpperCase().equals("APPID"))
          paramXmlPullReader.nextText();
      }
      Image localImage = Image.createImage("/sale.png");
      ImageActionItem localImageIcon = new ImageActionItem(localImage, str5, localImageIconLink);
      applyNewRoom(localImageIcon, str6);
      if ((str3 != null) && (str4 != null)) {
        localImageIcon.setAnchor(Integer.parseInt(str3), Integer.parseInt(str4));
      }
      FormScreen.renderers.push(new ImageAction(localImageIcon));
      paramFormScreen.items.addRequest(localImageIcon);
     } catch (Exception localException1) {
          System.out.println("7::" + localException1.toString());
          showError(localException1.getMessage(), paramFormScreen);
        }
  }

  /**
   * The selected index is the position of the last DATA with defaultSelected="true", counting
   * every DATA element, coded or not. Only items that have a code are registered with addItem.
   */
  private void parseDropDownBox(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try {
      Vector vector = new Vector();

      int j = 0;

      DropDownBox localDropDownBox = new DropDownBox();
      String str1 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
      String str2 = paramXmlPullReader.getAttributeValue(null, "method");
      if (str1 != null) {
        localDropDownBox.addItem(str1);
      }
      if (str2 != null) {
        localDropDownBox.setMethod(str2);
      }
      while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
        String str3 = paramXmlPullReader.getName();
        if (str3.toUpperCase().equals("LABEL")) {
          localDropDownBox.setLabel(paramXmlPullReader.nextText());
        } else if (!str3.toUpperCase().equals("QUERYSTRING")) {
          if (str3.toUpperCase().equals("LIMIT")) {
            // The visible count from LIMIT is overwritten at the end by measureItems.
            int i = Integer.parseInt(paramXmlPullReader.nextText());
            localDropDownBox.setVisibleCount(i);
          }
          else if (str3.toUpperCase().equals("NEWROOM"))
          {
            applyNewRoom(localDropDownBox, paramXmlPullReader.nextText());
          }
          else if (str3.toUpperCase().equals("WIDTH"))
          {
            applyWidth(localDropDownBox, Integer.parseInt(paramXmlPullReader.nextText()), paramFormScreen);
          } else if (str3.toUpperCase().equals("DATA")) {
            String str5=null;
            str5 = paramXmlPullReader.getAttributeValue(null, "code");
            String str6 = null;
            if (((str6 = paramXmlPullReader.getAttributeValue(null, "defaultSelected")) != null) && (str6.equalsIgnoreCase("true"))) {
              // The index is taken before the item is added, so it is zero-based: the third DATA
              // gives 2.
              j = vector.size();
            }
            String str4=null;

            str4 = paramXmlPullReader.nextText();
            if (str5 != null) {
              localDropDownBox.putAttribute(str4, str5);
            }
            vector.addElement(str4);
          }
        }
      }
      String[] arrayOfString = toStringArray(vector);
      localDropDownBox.setItems(arrayOfString);
      localDropDownBox.setVisibleCount(FormScreen.visibleRowCount(arrayOfString));
      localDropDownBox.setSelectedIndex(j);
      paramFormScreen.items.addRequest(localDropDownBox);
    } catch (Exception localException1) {
          System.out.println("8::" + localException1.toString());
          showError(localException1.getMessage(), paramFormScreen);
        }
  }

  /**
   * Builds a TextField. Defaults: type 23 (ALPHANUMERIC), length 20, width code 4 (full width),
   * editable. An unrecognised TYPE keeps the previous value.
   */
  private void parseTextField(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try {
        String str1 = "";
        String str2 = "";
        String str3 = null;

        int i = 23;
        int j = 20;
        String str4 = "false";
        // The starting "0" is replaced by the CALENDAR mode attribute. If that attribute is
        // missing it becomes null and setVisibleRows is skipped; if it is not numeric, parseInt
        // throws and the field is dropped.
        String str5 = "0";
        boolean k = false;
        boolean m = true;
        int n = 0;
        int i1 = 4;
        String str6 = null;
        String querystringKey = paramXmlPullReader.getAttributeValue(null, "querystring_key");
        String method = paramXmlPullReader.getAttributeValue(null, "method");
        String echoChar = paramXmlPullReader.getAttributeValue(null, "echoChar");
        while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
          String str7 = paramXmlPullReader.getName();
          if (str7.toUpperCase().equals("LABEL")) {
            str1 = paramXmlPullReader.nextText();
          } else if (!str7.toUpperCase().equals("QUERYSTRING")) {
            if (str7.toUpperCase().equals("VALUE"))
            {
              str2 = paramXmlPullReader.nextText();
            } else if (str7.toUpperCase().equals("TYPE")) {
              String str8 = paramXmlPullReader.nextText();
              if (str8.toUpperCase().equals("NUMERIC"))
                i = 1;
              else if (str8.toUpperCase().equals("ANY"))
                i = 255;
              else if (str8.toUpperCase().equals("ALPHA"))
                i = 22;
              else if (str8.toUpperCase().equals("ALPHANUMERIC"))
                i = 23;
              else if (str8.toUpperCase().equals("EMAIL"))
                i = 31;
            }
            else if (str7.toUpperCase().equals("LENGTH"))
            {
              j = Integer.parseInt(paramXmlPullReader.nextText());
            } else if (str7.toUpperCase().equals("NEWROOM")) {
              str4 = paramXmlPullReader.nextText();
            }
            else if (str7.toUpperCase().equals("WIDTH"))
            {
              i1 = Integer.parseInt(paramXmlPullReader.nextText());
            }
            else if (str7.toUpperCase().equals("MESSAGE"))
            {
              str3 = paramXmlPullReader.nextText();
            }
            else if (str7.toUpperCase().equals("EDITABLE")) {
              String str9 = paramXmlPullReader.nextText();
              if (str9.equalsIgnoreCase("false"))
                m = false;
            }
            else if (str7.toUpperCase().equals("CALENDAR")) {
              str5 = paramXmlPullReader.getAttributeValue(null, "mode");
              String str14=null;
              str14 = paramXmlPullReader.nextText();

              if (str14.equalsIgnoreCase("true")) {
                k = true;
              }
            }
            else if (str7.toUpperCase().equals("CALENDARID")) {
              n = Integer.parseInt(paramXmlPullReader.nextText());
            } else if (str7.toUpperCase().equals("DATERANGE")) {
              str6 = paramXmlPullReader.nextText();
            }
          }
        }
        TextField2 localTextField = new TextField2(j, i);
        localTextField.setLabel(str1);
        if (querystringKey != null) {
          localTextField.addItem(querystringKey);
        }
        if (method != null)
          localTextField.setMethod(method);
        // Skips the value only when the text is the literal string "null"; an empty value is still
        // set.
        if (!str2.equals("null")) {
          localTextField.setText(str2);
        }
        if (echoChar != null) {
          // Only the first character of echoChar is used. An empty attribute throws and drops the
          // field.
          localTextField.maskChar = echoChar.charAt(0);
        }
        if (k) {
          localTextField.setRepaint(false);
        }
        if (str5 != null) {
          localTextField.setPickerH(Integer.parseInt(str5));
        }
        // Runs after the calendar branch, so the editable flag always wins over setRepaint(false).
        localTextField.setRepaint(m);
        if (str3 != null) {
          localTextField.setError(str3);
        }
        // DATERANGE is "x-y" split at the first hyphen; "3-10" gives picker x 3 and y 10. Without
        // a hyphen, substring throws and the field is dropped.
        if (str6 != null) {
          String str10 = str6.substring(0, str6.indexOf("-"));
          String str11 = str6.substring(str6.indexOf("-") + 1, str6.length());
          localTextField.setPickerX(Integer.parseInt(str10));
          localTextField.setPickerY(Integer.parseInt(str11));
        }
        localTextField.setDropdownMode(k);
        localTextField.setPickerW(n);
        applyNewRoom(localTextField, str4);
        applyWidth(localTextField, i1, paramFormScreen);
        paramFormScreen.items.addRequest(localTextField);
    } catch (Exception localException1) {
      System.out.println("9::" + localException1.toString());
      showError(localException1.getMessage(), paramFormScreen);
    }
  }

  /**
   * LIMIT sets the page size, but the size is set again from measureItems after the items are
   * loaded.
   */
  private void parseListBox(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen)
  {
    try {
      int i = 0;
      ScrollListBox localListBox = new ScrollListBox();
      Vector vector = new Vector();
      String querystringKey = paramXmlPullReader.getAttributeValue(null, "querystring_key");
      String method = paramXmlPullReader.getAttributeValue(null, "method");
      if (querystringKey != null) {
        localListBox.addItem(querystringKey);
      }
      if (method != null)
        localListBox.setMethod(method);
      while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
        String str3 = paramXmlPullReader.getName();
        if (str3.toUpperCase().equals("LABEL"))
          localListBox.setLabel(paramXmlPullReader.nextText());
        else if (!str3.toUpperCase().equals("QUERYSTRING")) {
          if (str3.toUpperCase().equals("LIMIT"))
          {
            i = Integer.parseInt(paramXmlPullReader.nextText());
            localListBox.setPageSize(i);
          }
          else if (str3.toUpperCase().equals("NEWROOM"))
          {
            applyNewRoom(localListBox, paramXmlPullReader.nextText());
          }
          else if (str3.toUpperCase().equals("WIDTH"))
          {
            applyWidth(localListBox, Integer.parseInt(paramXmlPullReader.nextText()), paramFormScreen);
          }
          else if (str3.toUpperCase().equals("DATA")) {
            String str5=null;
            str5 = paramXmlPullReader.getAttributeValue(null, "code");
            String str4 = paramXmlPullReader.nextText();
            if (str5 != null) {
              localListBox.putAttribute(str4, str5);
            }
            vector.addElement(str4);
          }
        }
      }
      String[] arrayOfString = toStringArray(vector);
      localListBox.setItems(arrayOfString);
      localListBox.setPageSize(FormScreen.visibleRowCount(arrayOfString));
      localListBox.updateScrollArea();
      paramFormScreen.items.addRequest(localListBox);
    } catch (Exception localException1) {
      System.out.println("10::" + localException1.toString());
      showError(localException1.getMessage(), paramFormScreen);
    }
  }

  /**
   * Collects the items, their disabled flags and their default checks in document order. TYPE is
   * matched case-sensitively; any other value keeps the default mode. LIMIT defaults to 1 visible
   * row and WIDTH to code 4.
   */
  private void parseChoiceGroup(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
    try {
      Vector vector1 = new Vector();

      CheckList localChoiceGroup = new CheckList();
      String str1 = null;
      String str2 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
      String str3 = paramXmlPullReader.getAttributeValue(null, "method");
      String str4 = paramXmlPullReader.getAttributeValue(null, "minimumItemsSelect");
      String str5 = paramXmlPullReader.getAttributeValue(null, "maximumItemsSelect");

      String str6 = null;
      String str7 = null;
      String str8 = null;
      String str9 = null;
      int i = 1;
      String str10 = null;
      int j = 4;
      Hashtable localHashtable = new Hashtable();

      Vector vector2 = new Vector();

      while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
        String str11 = paramXmlPullReader.getName();

        if (str11.toUpperCase().equals("LABEL")) {
          str6 = paramXmlPullReader.nextText();
        } else if (str11.toUpperCase().equals("TYPE")) {
          str8 = paramXmlPullReader.nextText();
          if (str8.equals("EXCLUSIVE"))
            localChoiceGroup.setMode(CheckList.MODE_SINGLE);
          else if (str8.equals("MULTIPLE"))
            localChoiceGroup.setMode(0);
        } else if (!str11.toUpperCase().equals("QUERYSTRING")) {
          if (str11.toUpperCase().equals("LIMIT")) {
            i = Integer.parseInt(paramXmlPullReader.nextText());
          } else if (str11.toUpperCase().equals("NEWROOM")) {
            str10 = paramXmlPullReader.nextText();
          } else if (str11.toUpperCase().equals("WIDTH")) {
            j = Integer.parseInt(paramXmlPullReader.nextText());
          } else if (str11.toUpperCase().equals("MESSAGE")) {
            str1 = paramXmlPullReader.nextText();
          }
          else if (str11.toUpperCase().equals("DATA")) {
            String str12=null;
            str12 = paramXmlPullReader.getAttributeValue(null, "isDisable");

            str7 = paramXmlPullReader.getAttributeValue(null, "defaultSelected");
            String str14=null;
            str14 = paramXmlPullReader.getAttributeValue(null, "code");
            str9 = paramXmlPullReader.nextText();
            vector1.addElement(str9);
            if (str14 != null) {
              localChoiceGroup.putAttribute(str9, str14);
            }
            if (str12 != null) {
              // Disabled flags are keyed by item index as a string, such as "0", so they can be
              // looked up once the number of items is known.
              localHashtable.put(vector1.size() - 1 + "", str12);
            }
            if ((str7 != null) && (str7.toLowerCase().equals("true")))
              vector2.addElement("true");
            else
              vector2.addElement("false");
          }
        }
      }
      localChoiceGroup.setLabel(str6);
      if (str2 != null) {
        localChoiceGroup.addHint(str2);
      }
      if (str3 != null) {
        localChoiceGroup.setMethod(str3);
      }
      // Both conditions test the minimum attribute; maximumItemsSelect is handled separately
      // below.
      if ((str4 != null) && (str4 != null))
        localChoiceGroup.setPosX(Integer.parseInt(str4));
      if (str5 != null) {
        localChoiceGroup.setPosY(Integer.parseInt(str5));
      }
      if (str1 != null)
        localChoiceGroup.setError(str1);
      applyNewRoom(localChoiceGroup, str10);
      applyWidth(localChoiceGroup, j, paramFormScreen);
      localChoiceGroup.setVisibleRows(i);
      // reset is called before setItems and the state arrays that follow.
      localChoiceGroup.fitHeight();
      String[] arrayOfString = toStringArray(vector1);
      localChoiceGroup.setItems(arrayOfString);
      boolean[] arrayOfBoolean1 = null;
      // The locked array is built only if some DATA carries isDisable. Items without the attribute
      // stay false, and only "true" in any case locks an item.
      if (localHashtable.size() > 0) {
        arrayOfBoolean1 = new boolean[arrayOfString.length];
        for (int k = 0; k < arrayOfBoolean1.length; k++) {
          String str14=null;
          str14 = (String)localHashtable.get(k + "");
          if (str14 != null)
            arrayOfBoolean1[k] = str14.toLowerCase().equals("true");
        }
        localChoiceGroup.setLocked(arrayOfBoolean1);
      }
      // One entry per DATA element, so it is the same length as the items array.
      boolean[] arrayOfBoolean2 = new boolean[vector2.size()];
      for (int k = 0; k < arrayOfBoolean2.length; k++) {
        arrayOfBoolean2[k] = ((String)vector2.elementAt(k)).toLowerCase().equals("true");
      }
      localChoiceGroup.setCheckedStates(arrayOfBoolean2);
      paramFormScreen.items.addRequest(localChoiceGroup);
      } catch (Exception localException1) {
      System.out.println("11::" + localException1.toString());
      showError(localException1.getMessage(), paramFormScreen);
    }
  }

  /**
   * Default size is the screen width less 40 by a quarter of the screen height; the width and
   * height attributes replace it in pixels. The message defaults to "Empty".
   */
  private void parsePane(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
    try {
      String str1=null;
      str1 = paramXmlPullReader.getAttributeValue(null, "label");
      String str2 = "Empty";
      int i = paramFormScreen.screenWidth - 40;
      int j = paramFormScreen.screenHeight / 4;
      String str3=null;
      str3 = paramXmlPullReader.getAttributeValue(null, "width");

      String str4=null;
      if ((str4 = paramXmlPullReader.getAttributeValue(null, "height")) != null) {
        j = Integer.parseInt(str4);
      }
      if (str3 != null) {
        i = Integer.parseInt(str3);
      }
      while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
        String str5 = paramXmlPullReader.getName();
        if (str5.toUpperCase().equals("MESSAGE")) {
          str2 = paramXmlPullReader.nextText();
        }
      }
      TextField localPane = new TextField(str1);
      localPane.setSize(i, j);
      localPane.appendText(str2);
      paramFormScreen.items.addRequest(localPane);
      } catch (Exception localException1) {
      System.out.println("Exception in Parser:processPane()");
      System.out.println(localException1.toString());
      showError("12::" + localException1.getMessage(), paramFormScreen);
    }
  }

  /**
   * row and col are used only when both are present; otherwise the table is 0 by 0. The label read
   * from LABEL is set after construction, because the constructor receives the empty string.
   */
  private void parseTable(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
    try {
        String str1 = "";
        int i = 0;
        int j = 0;
        int k = 0;
        String str2 = "NONE";
        String str3 = paramXmlPullReader.getAttributeValue(null, "row");
        String str4 = paramXmlPullReader.getAttributeValue(null, "col");
        String querystringKey = paramXmlPullReader.getAttributeValue(null, "querystring_key");

        if ((str3 != null) && (str4 != null)) {
          i = Integer.parseInt(str3);
          j = Integer.parseInt(str4);
        }
        TableGrid localTableField = new TableGrid(str1, i, j);
        while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
          String str5 = paramXmlPullReader.getName();
          if (str5.toUpperCase().equals("LABEL")) {
            str1 = paramXmlPullReader.nextText();
          } else if (str5.toUpperCase().equals("LIMIT")) {
            k = Integer.parseInt(paramXmlPullReader.nextText());
          } else if (str5.toUpperCase().equals("TYPE")) {
            str2 = paramXmlPullReader.nextText().toUpperCase();
          } else if (str5.toUpperCase().equals("ROW"))
            try {
              String str6 = paramXmlPullReader.getAttributeValue(null, "line");
              String str7 = paramXmlPullReader.getAttributeValue(null, "header");
              String str8 = paramXmlPullReader.getAttributeValue(null, "width");

              localTableField.addRowHeader(str7, str8);
              if ((str6 != null) && (str6.toLowerCase().equals("false")))
                localTableField.disableRowLines(false);
              while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
                String str9 = paramXmlPullReader.getName();
                if (str9.toUpperCase().equals("COL"))
                  parseTableColumn(paramXmlPullReader, localTableField);
              }
            } catch (Exception localException1) {
              System.out.println("15::" + localException1.toString());
            }
        }
        if (querystringKey != null) {
          localTableField.addItem(querystringKey);
        }
        localTableField.setLabel(str1);
        localTableField.setSelectionMode(str2);
        // layout runs before setVisibleRows, and updateLayout runs after it.
        localTableField.layout();
        localTableField.setVisibleRows(k);
        localTableField.updateLayout();
        paramFormScreen.items.addRequest(localTableField);
     } catch (Exception localException2) {
        System.out.println("14::" + localException2.toString());
        showError(localException2.getMessage(), paramFormScreen);
      }
  }

  /**
   * Adds one cell. Defaults: width 0, colour 16777215 (0xFFFFFF), not editable, focusable, LEFT
   * aligned. A missing type attribute makes toUpperCase throw, and the cell is dropped with only a
   * log line.
   */
  private static void parseTableColumn(XmlPullParser paramXmlPullReader, TableGrid paramTableField) {
    try {
        int i = 0;
        int j = 16777215;
        boolean k = false;
        boolean m = true;
        String str2 = "LEFT";

        String str3 = paramXmlPullReader.getAttributeValue(null, "width");
        String str4 = paramXmlPullReader.getAttributeValue(null, "align");
        String str5 = paramXmlPullReader.getAttributeValue(null, "line");
        String str6 = paramXmlPullReader.getAttributeValue(null, "header");
        String str7=null;
        str7 = paramXmlPullReader.getAttributeValue(null, "editable");
        String str8 = paramXmlPullReader.getAttributeValue(null, "type");
        String str9 = paramXmlPullReader.getAttributeValue(null, "focusable");
        String str10 = paramXmlPullReader.getAttributeValue(null, "color");
        if ((str5 != null) && (str5.toLowerCase().equals("false"))) {
          paramTableField.disableCursor(false);
        }
        String str11 = paramXmlPullReader.nextText();
        if (str3 != null) {
          i = Integer.parseInt(str3);
        }
        if (str4 != null)
          str2 = str4.toUpperCase();
        if ((str7 != null) && (str7.toLowerCase().equals("true"))) {
          k = true;
        }
        if ((str9 != null) && (str9.toLowerCase().equals("false"))) {
          m = false;
        }
        if (str10 != null)
          j = Integer.parseInt(str10, 16);
        paramTableField.addCell(str11, str8.toUpperCase(), k, str6, i, j, m, str2);
      } catch (Exception localException1) {
      System.out.println("16::" + localException1.toString());
    }
  }

  /**
   * The LABEL is read but not used; the calendar always opens on the current date.
   */
  private static void parseCalendar(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
    try {
        String str1 = null;
        while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
          String str2 = paramXmlPullReader.getName();
          if (str2.toUpperCase().equals("LABEL")) {
            str1 = paramXmlPullReader.nextText();
          }
        }
        CalendarView localCalendarField = new CalendarView(new Date());
        paramFormScreen.items.addRequest(localCalendarField);
     } catch (Exception localException1) {
      System.out.println(localException1.toString());
      System.out.println("Error in processCalendar ::" + localException1.toString());
    }
  }

  /**
   * The button is as wide as its label text plus 20, with height 20, and is centred unless startx
   * gives an absolute x. A LABEL that follows the URL is not seen by the link.
   */
  private void parseButton(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
    try {
        String str2 = "";
        NavigateAction localButtonLink = null;
        String str3 = "";
        int i = 0;
        String str4 = paramXmlPullReader.getAttributeValue(null, "startx");
        while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
          String str5 = paramXmlPullReader.getName();
          if (str5.toUpperCase().equals("LABEL")) {
            str2 = paramXmlPullReader.nextText();
          } else if (str5.toUpperCase().equals("NEWROOM")) {
            str3 = paramXmlPullReader.nextText();
          } else if (str5.toUpperCase().equals("URL")) {
            String str6 = paramXmlPullReader.nextText();
            localButtonLink = new NavigateAction(this, str2, str6);
          }
        }
        ButtonItem localButton = new ButtonItem(str2, localButtonLink);
        // The text style is set before the label is measured, so the measured width matches the
        // style the button is drawn in.
        Display2.setFontStyle(1);

        localButton.setSize(paramFormScreen.canvas.session.stringWidth(str2) + 20, 20);

        // Centring: on a 240 wide screen with a 60 wide button, x is 120 minus 30, which is 90.
        i = paramFormScreen.screenWidth / 2 - localButton.getWidth2() / 2;
        if (str4 != null) {
          i = Integer.parseInt(str4);
        }
        localButton.setLeft(i, 0);
        applyNewRoom(localButton, str3);
        paramFormScreen.items.addRequest(localButton);
     } catch (Exception localException1) {
        System.out.println("17::" + localException1.toString());
        showError(localException1.getMessage(), paramFormScreen);
      }
  }

  /**
   * A command needs a softkey_position attribute and a URL element. Without either one, a
   * NullPointerException drops the command and shows an alert. APP_ID or PAGE_ID must come after
   * URL, since they are written onto the command that URL creates.
   */
  private void parseCommand(XmlPullParser paramXmlPullReader, FormScreen paramFormScreen) {
   try {
        String str1 = "";
        ActionItem commandItem = null;
        // softkey codes: -6 left, -7 right, -5 center
        int i = -5;
        String str3 = "";
        String str4 = paramXmlPullReader.getAttributeValue(null, "softkey_position");
        String str5 = paramXmlPullReader.getAttributeValue(null, "querystring_key");
        String str6 = paramXmlPullReader.getAttributeValue(null, "form_validate");
        while (paramXmlPullReader.nextTag() != XmlPullParser.END_TAG) {
          String str7 = paramXmlPullReader.getName();
          // The position is worked out again on every loop pass from the same attribute, so the
          // result is the same each time; an unknown value keeps -5.
          if (str4.toUpperCase().equals("LEFT"))
            i = -6;
          else if (str4.toUpperCase().equals("RIGHT"))
            i = -7;
          else if (str4.toUpperCase().equals("CENTER")) {
            i = -5;
          }
          if (str7.toUpperCase().equals("LABEL")) {
            str1 = paramXmlPullReader.nextText();
          } else if (str7.toUpperCase().equals("URL")) {
            String str8 = paramXmlPullReader.nextText().trim();
            // The URL is trimmed; the label must already have been read for the command to carry
            // it.
            commandItem = new KeyAction(this, str1, i, str6, str8);
          } else if (str7.toUpperCase().equals("APP_ID")) {
            commandItem.defaultValue = paramXmlPullReader.nextText();
          } else if (str7.toUpperCase().equals("PAGE_ID")) {
            commandItem.previousValue = paramXmlPullReader.nextText();
          }
          else if (str7.toUpperCase().equals("BACKEVENT"))
            str3 = paramXmlPullReader.nextText();
        }
        commandItem.setHint(str5);
        commandItem.setValue(str3);
        paramFormScreen.items.addEvent(commandItem);
      } catch (Exception localException1) {
        System.out.println("18::" + localException1.toString());
        showError(localException1.getMessage(), paramFormScreen);
    }
  }

  /**
   * Only "true" in any case turns new-room on; any other text turns it off. Null leaves the
   * component's setting unchanged.
   */
  private static void applyNewRoom(MenuComponent paramItem, String paramString) {
    if (paramString != null)
      if (paramString.toLowerCase().equals("true"))
        paramItem.setNewRoom(true);
      else
        paramItem.setNewRoom(false);
  }

  /**
   * Width codes: 1 is a quarter, 2 a half, 3 a third of the screen width plus 5; any other code is
   * the full width less 23. On a 240 wide screen these give 65, 125, 85 and 217. The height is
   * always 20.
   */
  private static void applyWidth(MenuComponent paramItem, int paramInt, FormScreen paramFormScreen) {
    if (paramInt == 1)
      paramItem.setSize(paramFormScreen.screenWidth / 4 + 5, 20);
    else if (paramInt == 2)
      paramItem.setSize(paramFormScreen.screenWidth / 2 + 5, 20);
    else if (paramInt == 3)
      paramItem.setSize(paramFormScreen.screenWidth / 3 + 5, 20);
    else
      paramItem.setSize(paramFormScreen.screenWidth - 23, 20);
  }

  /**
   * Marks the parser as failed and shows the message. The message can be null when the exception
   * had none.
   */
  private void showError(String paramString, FormScreen paramFormScreen)
  {
    this.hasError = true;
    paramFormScreen.showAlert(paramString);
  }
}
