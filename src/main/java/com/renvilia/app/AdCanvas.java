/*
 * Shows a full-screen advertisement on a MIDP Canvas, either before the host MIDlet starts or when
 * it ends. The constructor reads JAD properties; startPlacement or endPlacement then builds a
 * request URL and starts two threads that both run run(). The fetch thread downloads the JSON
 * response into the static byte cache, and parseConfig turns it into tables of styles, renders,
 * actions, menus and advs. showRender then draws text or a form directly, or sets flags that make
 * the fetch thread download an image or video. The main thread repaints about every 80 ms, watches
 * display timeouts and hands control back to the MIDlet. commandAction turns soft-key presses into
 * menus, calls, SMS, pings, browser requests or exit through exitAd.
 */
package com.renvilia.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * A single instance drives two threads through the same run(), which tells them apart by comparing
 * Thread.currentThread() with mainThread and fetchThread. State passes between them through the
 * plain boolean flags declared below, with no locking.
 */
public class AdCanvas extends Canvas implements Runnable, CommandListener, PlayerListener {
	/**
	 * Built by parseConfig from the top-level JSON arrays; each entry is a Hashtable of one JSON
	 * object's keys. Render, adv and menu entries point into these arrays by Integer index, and
	 * their notify lists are stored as String[].
	 */
	private Hashtable[] styles, renders, actions;
	/**
	 * menus[i][j] is item j of menu i; each item holds an "action" or a "render" index that
	 * runMenuItem follows.
	 */
	private Hashtable[][] menus;
	/**
	 * Only advs[0] is ever read. It holds the soft keys under "key" as Hashtable[], the starting
	 * "render" or "action", "display-duration", "style", the "cancel" and "select" labels and the
	 * notify lists.
	 */
	private Hashtable[] advs;
	private Font font;
	private Image image;
	private Player player = null;
	/**
	 * Shared by every instance: maps a zone id, or an id from the cache property, to the raw
	 * response bytes. fetchToCache skips the network on a hit, so an entry stays until the
	 * clearCache property removes it in startSession.
	 */
	public static Hashtable dataCache = new Hashtable();
    public MIDlet midlet;
	private Form form;
	private List menuList;
	private Hashtable appProperties = new Hashtable();
	private Alert alert;
	private Thread mainThread, fetchThread;
	private Command firstCommand, secondCommand, resumeCommand,
			cancelCommand;
	private Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
			Font.SIZE_MEDIUM);
	/**
	 * Replaced on every paint call and used by paintText, paintImage and paintLoading. loadVideo
	 * also fills the background with it from the fetch thread, so it holds whatever Graphics the
	 * last paint received.
	 */
	private static Graphics graphics; // the canvas graphics object
	/**
	 * Counter for the loading animation; paintLoading cycles it through 1, 2, 3, 4, 0.
	 */
	private byte dotCount;
	/**
	 * actionIndex and renderIndex select the entries that the fire*Notify helpers and the soft-key
	 * logic work on. timeoutSeconds is how long a download may run before Cancel is offered; it
	 * defaults to 20 and is replaced by timeout_start or timeout_end.
	 */
	private int actionIndex, renderIndex = 0, timeoutSeconds = 20;
	/**
	 * screenState picks the paint branch: 1 text, 2 video, 3 image, 4 waiting for the ad response.
	 * The three display durations are in seconds, and -1 turns off the automatic timeout for that
	 * kind of render.
	 */
	private int fontSize, fontFace, fontStyle, inputConstraints, dateType,
			choiceType, screenState, imageBgColor, videoWidth, videoHeight,
			videoDisplayDuration = -1, textDisplayDuration = -1,
			imageDisplayDuration = -1, foregroundColor, highlightColor,
			textBgColor, videoBgColor;
	/**
	 * Static, captured from getWidth and getHeight in startSession; all centering arithmetic uses
	 * them.
	 */
	private static int screenWidth, screenHeight;
	/**
	 * loadStart is 0 when no download is being timed; it is set when a fetch opens its first
	 * connection, zeroed on success, and read by paint to decide on Cancel. mediaEnd marks when a
	 * video ended or was stopped near its end. imageShownAt and textShownAt stay 0 until that
	 * render appears.
	 */
	private long frameStart, frameEnd, frameTime, loadStart = 0, mediaEnd,
			imageShownAt, textShownAt;
	/**
	 * fetchPending, imagePending and videoPending are requests polled by the fetch thread.
	 * timedOut is set by paint or run and handled once by the main thread, with timeoutFired as
	 * the guard. exitPending tells the main thread to restart the host MIDlet.
	 */
	private boolean cancelShown = false, fetchPending = false,
			imagePending = false, videoPending = false, actionTaken = false,
			actionNotifyOnceDone[], renderNotifyOnceDone[],
			advNotifyOnceDone[], exitPending = false, running = false,
			videoPaused = false, timeoutFired = false, endOfMedia = false,
			timedOut = false, videoStarted = false, imageLoaded = false,
			errorShown = false, commandsPending, retryShown = false;
	/**
	 * Echoed to the server in the context request header when non-blank, and replaced by that
	 * header's value from each 200 response, which may be null.
	 */
	public static String sessionContext;
	/**
	 * Set by endPlacement. Once true, the constructor returns at once and endPlacement does
	 * nothing, because the flag is static.
	 */
	public static boolean started;
	/**
	 * placement is "start" or "end" and selects property names, label keys and exit behaviour. The
	 * label defaults are overwritten by JAD properties or by values in the ad data, and handlers
	 * compare incoming command labels against these fields.
	 */
	private String placement = "", cacheUrls[], baseUrl = "", smsSender = "",
			extraParams = "", videoUrl, imageUrl = "", videoExtra = "",
			textData, textLines[], fetchingText = "Fetching Data",
			cancelLabel = "Cancel", retryLabel = "Retry", exitLabel = "Exit",
			submitLabel = "Submit", closeLabel = "Close",
			selectLabel = "Select", menuCancelLabel = "Cancel",
			resumeLabel = "Resume", replayLabel = "Replay", firstMenuLabel = "",
			secondMenuLabel = "";
	/**
	 * secondMenuActive turns true once the first soft key has run menu item 0, which switches
	 * setupCommands to offering item 1. exitStarted makes exitAd act only on its first call.
	 */
	private boolean secondMenuActive = false, exitStarted = false;
	/**
	 * Maps a row of menuList to an item index in the current menu; -1 marks the extra Replay row
	 * added for video renders.
	 */
	private int menuActionMap[];

	/**
	 * Download the specified URL into the local ad cache, keyed by the given ID.
	 * @param url the address to fetch, redirects are followed
	 * @param id the cache key
	 * @return true if the data is in the cache
	 */
    private boolean fetchToCache(String url, String id) {
        // A hit returns true with no request, so an id already cached is never refreshed here.
        if (dataCache.containsKey(id)) {
            return true;
        }

        boolean completed = false;

        HttpConnection connection = null;
        InputStream in = null;
        // Reset so that only the first open in the redirect loop starts the load timer; the later
        // hops don't restart the Cancel countdown.
        loadStart = 0;
        try {
            // Each 307, 302 or 301 reply reopens the URL given in its Location header. The loop
            // ends only through the return or an exception.
            while (true) {
                connection = (HttpConnection) Connector.open(url,
                        Connector.READ_WRITE);
                if (loadStart == 0)
                    loadStart = System.currentTimeMillis();
                String contextHeader = "X-VSERV-CONTEXT";
                // The header is sent only when a non-blank context is known from an earlier reply.
                if (sessionContext != null && sessionContext.trim().length() != 0) {
                    connection.setRequestProperty(contextHeader, sessionContext);
                }
                int status = connection.getResponseCode();

                if (status == HttpConnection.HTTP_TEMP_REDIRECT
                        || status == HttpConnection.HTTP_MOVED_TEMP
                        || status == HttpConnection.HTTP_MOVED_PERM) {
                    url = connection.getHeaderField("location");
                    connection.close();
                    connection = null;
                    continue;
                } else {
                    // Only a 200 reply is stored; any other final status leaves completed false.
                    if (status == HttpConnection.HTTP_OK) {
                        // Taken from every successful reply, so a reply without the header clears
                        // the context to null.
                        sessionContext = connection
                                .getHeaderField(contextHeader);
                        in = connection.openInputStream();
                        long length = connection.getLength();
                        // When the length is unknown (-1), readToEnd consumes the whole body and
                        // offset starts equal to the array length, so the copy loop is skipped.
                        // Otherwise the loop repeats, because read may return fewer bytes than
                        // asked: a 1000-byte body may arrive as 512 bytes and then 488.
                        byte adData[] = length == -1 ? readToEnd(in) : new byte[(int) length];
                        int offset = length == -1 ? adData.length : 0;
                        while (offset != adData.length) {
                            offset += in.read(adData, offset, adData.length - offset);
                        }
                        dataCache.put(id, adData);
                        completed = true;
                    }
                }
                return completed;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (connection != null)
                    connection.close();
                System.gc();
            } catch (Exception e1) {
                return false;
            }
        }

    }

	/**
	 * Reads a reply that gives no length (chunked) to its end.
	 */
    private static byte[] readToEnd(InputStream in) throws IOException {
        // Collects 512-byte reads until the stream signals -1.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte chunk[] = new byte[512];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        return buffer.toByteArray();
    }

	/**
	 * Initiate the first ad to be displayed (the first key advertisement
	 * is considered the "default" render)
	 * @param adData the raw ad response
	 */
    private void processResponse(byte adData[]) {
        // Decoded with the platform default charset before JSON parsing.
        String response = new String(adData);
        // An empty or all-whitespace reply is treated as no ad and ends the ad at once.
        if (response.trim().length() == 0) {
            exitAd(false);
            return;
        }
        // parseConfig calls exitAd for a section it can't parse, but processing here still goes on
        // with whatever tables were built.
        parseConfig(response);
        if (actions != null && actions.length > 0) {
            // The one-shot flags are sized to match each table, so index i of a flag array guards
            // entry i of actions, renders or advs.
            actionNotifyOnceDone = new boolean[actions.length];
            for (int i = 0; i < actionNotifyOnceDone.length; i++) {
                actionNotifyOnceDone[i] = false;
            }
        }
        if (renders != null && renders.length > 0) {
            renderNotifyOnceDone = new boolean[renders.length];
            for (int i = 0; i < renderNotifyOnceDone.length; i++) {
                renderNotifyOnceDone[i] = false;
            }
        }
        if (advs != null && advs.length > 0) {
            advNotifyOnceDone = new boolean[advs.length];
            for (int i = 0; i < advNotifyOnceDone.length; i++) {
                advNotifyOnceDone[i] = false;
            }
        }
        // The first adv's notify-once URLs are posted only once per parsed response; its notify
        // URLs are posted on every call.
        if (advs != null) {
            if (advs[0].containsKey("notify-once")
                    && !advNotifyOnceDone[0]) {
                fireNotifyOnce(advs[0]);
                advNotifyOnceDone[0] = true;
            }
        }
        if (advs != null) {
            if (advs[0].containsKey("notify")) {
                fireNotify(advs[0]);
            }
        }
        // The ad starts at the adv's render, or it runs a single action and ends. If advs[0] has
        // neither key, nothing further is shown from here.
        if (advs[0].containsKey("render")) {
            showRender(((Integer) advs[0].get("render")).intValue());
        } else if (advs[0].containsKey("action")) {
            runAction(((Integer) advs[0].get("action")).intValue());
            exitAd(false);
        }

    }

    /**
     * Posts each URL with no body and no alert, on the calling thread; postData ignores failures.
     */
    private void fireNotifyOnce(Hashtable block) {
	    String urls[] = (String[])block.get("notify-once");
	    for (int i = 0; i < urls.length; i++) {
	        postData(null, urls[i].trim(), false);
	    }
    }

    /**
     * Same as fireNotifyOnce but without a one-shot guard; the callers decide how often it fires.
     */
    private void fireNotify(Hashtable block) {
        String urls[] = (String[])block.get("notify");
        for (int i = 0; i < urls.length; i++) {
            postData(null, urls[i].trim(), false);
        }
    }

    /**
     * The fetch thread is created only once. A later call, such as Retry, just raises fetchPending
     * for the existing thread's loop to pick up.
     */
    private void startFetch() {
        if (fetchThread == null) {
            // Create thread object
            fetchThread = new Thread(this);
            // and start it
            fetchThread.start();
        }
        fetchPending = true;
    }

	/**
	 * Parses the ad response into the style, render, action, menu and advs
	 * tables.
	 * 
	 * @param config the ad response
	 */
	private void parseConfig(String config) {
		// Each of the five sections is parsed in its own try, so a bad section calls exitAd while
		// the later sections still parse; the outer catch covers a response that isn't a JSON
		// object.
		try {
			vParser.JsonObject json = new vParser.JsonObject(config);

			vParser.JsonArray advElementArr = null, menuElementArr = null;
			vParser.JsonArray actionElementArr = null, styleElementArr = null;
			vParser.JsonArray renderElementArr = null;
			Enumeration keys = json.keys();
			// forming the skeleton
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.equals("style")) {
					styleElementArr = json.getArray("style");
				} else if (key.equals("render")) {
					renderElementArr = json.getArray("render");
				} else if (key.equals("action")) {
					actionElementArr = json.getArray("action");
				} else if (key.equals("menu")) {
					menuElementArr = json.getArray("menu");
				} else if (key.equals("advs")) {
					advElementArr = json.getArray("advs");
				}
			}
			// parsing the style
			try {
				if (styleElementArr != null) {
					vParser.JsonObject styleArr[] = new vParser.JsonObject[styleElementArr
							.length()];
					styles = new Hashtable[styleElementArr.length()];
					for (int i = 0; i < styleElementArr.length(); i++) {
						styleArr[i] = (vParser.JsonObject) styleElementArr
								.get(i);
						styles[i] = new Hashtable();
						if (styleArr[i] != null) {
							Enumeration subKeys = styleArr[i].keys();
							while (subKeys.hasMoreElements()) {
								String key = (String) subKeys.nextElement();
								styles[i]
										.put(key, styleArr[i].get(key));
							}
						}
					}
				}
			} catch (Exception e) {
				exitAd(false);
			}
			// parsing the render tags
			try {
				if (renderElementArr != null) {
					vParser.JsonObject renderArr[] = new vParser.JsonObject[renderElementArr
							.length()];
					renders = new Hashtable[renderElementArr.length()];
					// Declared outside the render loop, so each one is set back to null after use;
					// otherwise a render without these keys would take the previous render's
					// lists.
					vParser.JsonArray formElOuter = null, notifyOnceArr = null, notifyArr = null;
					for (int i = 0; i < renderElementArr.length(); i++) {
						renderArr[i] = (vParser.JsonObject) renderElementArr
								.get(i);
						renders[i] = new Hashtable();
						if (renderArr[i] != null) {
							Enumeration subKeys = renderArr[i].keys();
							while (subKeys.hasMoreElements()) {
								String subKey = (String) subKeys.nextElement();
								// form-elements, notify-once and notify are converted into Java
								// arrays below; every other key is copied as the parser returned
								// it.
								if (subKey.equals("form-elements")) {
									formElOuter = renderArr[i].getArray("form-elements");
									// store the form elements
								} else if (subKey.equals("notify-once")) {
									notifyOnceArr = renderArr[i].getArray("notify-once");
								} else if (subKey.equals("notify")) {
									notifyArr = renderArr[i].getArray("notify");
								} else {
									renders[i].put(subKey, renderArr[i]
											.get(subKey));
								}
							}
							// preprocessing
							vParser.JsonArray elementData = null;
							// Each form element becomes a Hashtable, and its element-data list
							// becomes a String[] that showRender passes to ChoiceGroup as the
							// choices.
							if (formElOuter != null) {
								vParser.JsonObject formElArr[] = new vParser.JsonObject[formElOuter
										.length()];
								Hashtable formElNest[] = new Hashtable[formElOuter
										.length()];
								for (int j = 0; j < formElOuter.length(); j++) {
									formElArr[j] = (vParser.JsonObject) formElOuter
											.get(j);
									formElNest[j] = new Hashtable();
									if (formElArr[j] != null) {
										Enumeration nestedKeys = formElArr[j]
												.keys();
										while (nestedKeys.hasMoreElements()) {
											String subKey = (String) nestedKeys
													.nextElement();
											if (subKey.equals("element-data")) {
												elementData = formElArr[j]
														.getArray("element-data");
											} else {
												formElNest[j].put(subKey,
														formElArr[j].get(subKey));
											}
										}
										if (elementData != null) {
											String[] elementDataValues = new String[elementData
													.length()];
											for (int k = 0; k < elementDataValues.length; k++) {
												elementDataValues[k] = (String) elementData
														.get(k);
											}
											formElNest[j].put("element-data",
													elementDataValues);
											// Cleared so the next element without element-data
											// doesn't reuse this element's choices.
											elementData = null;
										}
									}
								}
								// Stored as Hashtable[] in document order; handleFormCommand pairs
								// form item i with entry i.
								renders[i].put("form-elements", formElNest);
								formElOuter = null;
							}
							if (notifyOnceArr != null) {
								String value[] = new String[notifyOnceArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyOnceArr.get(k);
								}
								renders[i].put("notify-once", value);
								notifyOnceArr = null;
							}
							if (notifyArr != null) {
								String value[] = new String[notifyArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyArr.get(k);
								}
								renders[i].put("notify", value);
								notifyArr = null;
							}
						}
					}
				} // render tags parser
			} catch (Exception e) {
				exitAd(false);
			}
			// parsing the action tags
			try {
				// Actions get the same notify-list conversion as renders but have no form
				// elements.
				if (actionElementArr != null) {
					vParser.JsonObject actionArr[] = new vParser.JsonObject[actionElementArr
							.length()];
					actions = new Hashtable[actionElementArr.length()];
					vParser.JsonArray notifyOnceArr = null;
					vParser.JsonArray notifyArr = null;
					for (int i = 0; i < actionElementArr.length(); i++) {
						actionArr[i] = (vParser.JsonObject) actionElementArr
								.get(i);
						actions[i] = new Hashtable();
						if (actionArr[i] != null) {
							Enumeration subKeys = actionArr[i].keys();
							while (subKeys.hasMoreElements()) {
								String subKey = (String) subKeys.nextElement();
								if (subKey.equals("notify-once")) {
									notifyOnceArr = actionArr[i].getArray("notify-once");
								} else if (subKey.equals("notify")) {
									notifyArr = actionArr[i].getArray("notify");
								} else {
									actions[i].put(subKey, actionArr[i]
											.get(subKey));
								}
							}
							if (notifyOnceArr != null) {
								String value[] = new String[notifyOnceArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyOnceArr.get(k);
								}
								actions[i].put("notify-once", value);
								notifyOnceArr = null;
							}
							if (notifyArr != null) {
								String value[] = new String[notifyArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyArr.get(k);
								}
								actions[i].put("notify", value);
								notifyArr = null;
							}
						}
					}
				} // action tags parser
			} catch (Exception e) {
				exitAd(false);
			}
			// parsing the menu tags
			try {
				// The menu section is an array of arrays. menus[i] stays null when inner array i
				// is null.
				if (menuElementArr != null) {
					vParser.JsonArray menuOuterArr[] = new vParser.JsonArray[menuElementArr
							.length()];
					menus = new Hashtable[menuElementArr.length()][];
					for (int i = 0; i < menuElementArr.length(); i++) {
						menuOuterArr[i] = (vParser.JsonArray) menuElementArr
								.get(i);
						if (menuOuterArr[i] != null) {
							vParser.JsonObject menuArr[] = new vParser.JsonObject[menuOuterArr[i]
									.length()];
							menus[i] = new Hashtable[menuOuterArr[i].length()];
							for (int j = 0; j < menuOuterArr[i].length(); j++) {
								menuArr[j] = (vParser.JsonObject) menuOuterArr[i]
										.get(j);
								menus[i][j] = new Hashtable();
								Enumeration itemKeys = menuArr[j].keys();
								while (itemKeys.hasMoreElements()) {
									String key = (String) itemKeys.nextElement();
									menus[i][j].put(key, menuArr[j].get(key));
								}
							}
						}
					}
				} // menu tags parser
			} catch (Exception e) {
				exitAd(false);
			}
			// parsing the advs tags
			try {
				// For the adv, the key list becomes Hashtable[] (the soft-key definitions) and the
				// three URL lists become String[].
				if (advElementArr != null) {
					vParser.JsonObject advArr[] = new vParser.JsonObject[advElementArr
							.length()];
					advs = new Hashtable[advElementArr.length()];
					for (int i = 0; i < advElementArr.length(); i++) {
						advArr[i] = (vParser.JsonObject) advElementArr
								.get(i);
						advs[i] = new Hashtable();
						// Declared inside the loop, so every adv starts with all four lists null.
						vParser.JsonArray keyArr = null, notifyOnceArr = null, notifyArr = null, timeoutNotifyArr = null;
						if (advArr[i] != null) {
							Enumeration itemKeys = advArr[i].keys();
							while (itemKeys.hasMoreElements()) {
								String key = (String) itemKeys.nextElement();
								if (key.equals("key")) {
									keyArr = advArr[i].getArray("key");
								} else if (key.equals("notify-once")) {
									notifyOnceArr = advArr[i].getArray("notify-once");
								} else if (key.equals("notify")) {
									notifyArr = advArr[i].getArray("notify");
								} else if(key.equals("timeout-notify")) {
									timeoutNotifyArr = advArr[i].getArray("timeout-notify");
								} else {
									advs[i].put(key, advArr[i].get(key));
								}
							}
							// preprocessing
							if (keyArr != null) {
								vParser.JsonObject keyNestArr[] = new vParser.JsonObject[keyArr
										.length()];
								Hashtable keyAttributeNest[] = new Hashtable[keyArr
										.length()];
								for (int k = 0; k < keyArr.length(); k++) {
									keyNestArr[k] = (vParser.JsonObject) keyArr
											.get(k);
									keyAttributeNest[k] = new Hashtable();
									if (keyNestArr[k] != null) {
										Enumeration nestedKeys = keyNestArr[k]
												.keys();
										while (nestedKeys.hasMoreElements()) {
											String subKey = (String) nestedKeys
													.nextElement();
											keyAttributeNest[k].put(subKey,
													keyNestArr[k].get(subKey));
										}
									}
								}
								advs[i].put("key", keyAttributeNest);
							}
							if (notifyOnceArr != null) {
								String value[] = new String[notifyOnceArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyOnceArr.get(k);
								}
								advs[i].put("notify-once", value);
							}
							if (notifyArr != null) {
								String value[] = new String[notifyArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) notifyArr.get(k);
								}
								advs[i].put("notify", value);
							}
							if (timeoutNotifyArr != null) {
								String value[] = new String[timeoutNotifyArr.length()];
								for (int k = 0; k < value.length; k++) {
									value[k] = (String) timeoutNotifyArr.get(k);
								}
								advs[i].put("timeout-notify", value);
							}
						}
					}
				} // tags parsing ends
			} catch (Exception e) {
				exitAd(false);
			}
		} catch (Exception e) {
			exitAd(false);
		}
	}

    /**
     * Uses actionIndex, so runAction must have set it first.
     */
    private void fireActionNotify() {
        if (actions[actionIndex].containsKey("notify")) {
            fireNotify(actions[actionIndex]);
        }
    }

    /**
     * Posts the current action's notify-once URLs at most once per parsed response, tracked in
     * actionNotifyOnceDone.
     */
    private void fireActionNotifyOnce() {
        if (actions[actionIndex].containsKey("notify-once") && !actionNotifyOnceDone[actionIndex]) {
            fireNotifyOnce(actions[actionIndex]);
            actionNotifyOnceDone[actionIndex] = true;
        }
    }

    /**
     * Uses renderIndex, which showRender sets before anything that calls this.
     */
    private void fireRenderNotify() {
        if (renders[renderIndex].containsKey("notify")) {
            fireNotify(renders[renderIndex]);
        }
    }

    /**
     * Posts the current render's notify-once URLs at most once; image and video renders call it
     * from the fetch thread before downloading.
     */
    private void fireRenderNotifyOnce() {
        if (renders[renderIndex].containsKey("notify-once") && !renderNotifyOnceDone[renderIndex]) {
            fireNotifyOnce(renders[renderIndex]);
            renderNotifyOnceDone[renderIndex] = true;
        }
    }

	private void paintText() {
		// The duration is in seconds. With 5 the limit is 5000 ms after textShownAt; once passed,
		// timedOut makes the main thread send the timeout notifications and call endAction.
		if (!timedOut && textDisplayDuration != -1 && textShownAt != 0) {
			if (System.currentTimeMillis() - textShownAt > textDisplayDuration * 1000) {
				timedOut = true;
			}
		}
		graphics.setFont(font);
		try {
			for (int i = 0; i < textLines.length; i++) {
			    graphics.setColor(highlightColor);
				// Each line is centered on its own width, and the whole block is centered
				// vertically with a pitch of font height plus 5. With height 15 and 3 lines the
				// pitch is 20 and the top is screenHeight/2 - 30, so line i starts at that top
				// plus 20*i. The highlight rectangle is exactly the size of the line's text.
				graphics.fillRect(screenWidth / 2 - font.stringWidth(textLines[i]) / 2,
								  screenHeight / 2 - (textLines.length * (font.getHeight() + 5) / 2) + i * (font.getHeight() + 5),
								  font.stringWidth(textLines[i]),
								  font.getHeight());
			    graphics.setColor(foregroundColor);
                graphics.drawString(textLines[i],
                        			screenWidth / 2 - font.stringWidth(textLines[i]) / 2,
                        	        		  screenHeight / 2 - (textLines.length * (font.getHeight() + 5) / 2) + i * (font.getHeight() + 5),
                        	        		  Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			// Also reached when textLines is null, which happens when wrapText failed.
			exitAd(false);
		}
	}

	/**
	 * Download the image specified by imageUrl.
	 */
    private void loadImage() {
        // Follows redirects like fetchToCache, but sends no context header and replaces imageUrl
        // with each redirect target.
        HttpConnection connection = null;
        InputStream in = null;
        loadStart = 0;
        try {
            while (true) {
                connection = (HttpConnection) Connector.open(imageUrl);
                if (loadStart == 0)
                    loadStart = System.currentTimeMillis();
                int status = connection.getResponseCode();

                if (status == HttpConnection.HTTP_TEMP_REDIRECT
                        || status == HttpConnection.HTTP_MOVED_TEMP
                        || status == HttpConnection.HTTP_MOVED_PERM) {
                    imageUrl = connection.getHeaderField("location");
                    connection.close();
                    connection = null;
                    continue;
                } else {

                    if (status == HttpConnection.HTTP_OK) {
                        // The download succeeded, so any Cancel already offered is withdrawn and
                        // paint stops timing the load.
                        removeCommand(cancelCommand);
                        loadStart = 0;
                        in = connection.openInputStream();
                        long length = connection.getLength();
                        byte imageData[] = length == -1 ? readToEnd(in) : new byte[(int) length];
                        int offset = length == -1 ? imageData.length : 0;
                        while (offset != imageData.length) {
                            offset += in.read(imageData, offset, imageData.length - offset);
                        }
                        // Decodes the bytes into an image using whatever formats the platform
                        // supports; a decode failure lands in the outer catch and ends the ad.
                        image = Image.createImage(imageData, 0, imageData.length);
                        // imageLoaded switches paint to the image branch. commandsPending asks
                        // paintImage to install soft keys on the next paint, and imageShownAt
                        // starts the display-duration countdown.
                        fireRenderNotify();
                        imageLoaded = true;
                        commandsPending = true;
                        imageShownAt = System.currentTimeMillis();
                    }
                }
                return;
            }
        } catch (Exception e) {
            exitAd(false);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (connection != null)
                    connection.close();
                System.gc();
            } catch (Exception e2) {
                exitAd(false);
            }
        }
    }

	private void paintImage() {
		// Soft keys are installed from the paint path instead of the fetch thread that loaded the
		// image.
		if (commandsPending) {
			setupCommands();
			commandsPending = false;
		}
		if (image == null)
			return;
		// Centered: a 200x100 image on a 240x320 screen is drawn at (20, 110).
		graphics.drawImage(image, screenWidth / 2 - image.getWidth() / 2,
				screenHeight / 2 - image.getHeight() / 2, Graphics.TOP
						| Graphics.LEFT);
		// Same countdown as paintText, measured from when the image finished loading.
		if (!timedOut && imageDisplayDuration != -1 && imageShownAt != 0) {
			if (System.currentTimeMillis() - imageShownAt > imageDisplayDuration * 1000) {
				timedOut = true;
			}
		}
	}

	/**
	 * Download the video specified by videoUrl and start playing it.
	 */
    private void loadVideo() {
        // Same redirect handling as loadImage, with videoUrl replaced by each redirect target.
        HttpConnection connection = null;
        InputStream in = null;
        loadStart = 0;
        try {
            while (true) {
                connection = (HttpConnection) Connector.open(videoUrl);
                if (loadStart == 0)
                    loadStart = System.currentTimeMillis();
                int status = connection.getResponseCode();

                if (status == HttpConnection.HTTP_TEMP_REDIRECT
                        || status == HttpConnection.HTTP_MOVED_TEMP
                        || status == HttpConnection.HTTP_MOVED_PERM) {
                    videoUrl = connection.getHeaderField("location");
                    connection.close();
                    connection = null;
                    continue;
                } else {

                    if (status == HttpConnection.HTTP_OK) {
                        removeCommand(cancelCommand);
                        loadStart = 0;
                        in = connection.openInputStream();
                        // The player reads straight from the open HTTP stream, using the response
                        // content type to choose a decoder.
                        player = Manager.createPlayer(
                                in, connection.getType());
                        fireRenderNotify();
                        // Registered before playback so END_OF_MEDIA reaches playerUpdate and
                        // starts the post-video countdown.
                        player.addPlayerListener(this);
                        player.realize();
                        try {
                            // Grab the video control and set it to the current
                            // display.
                            VideoControl vc;
                            // The video is drawn directly on this canvas. It is centered only when
                            // both offsets fall strictly inside the screen: a 120-wide video on a
                            // 176-wide screen gives dx = 28, while one wider than the screen keeps
                            // the default location.
                            if ((vc = (VideoControl) player
                                    .getControl("javax.microedition.media.control.VideoControl")) != null) {
                                vc.initDisplayMode(
                                        VideoControl.USE_DIRECT_VIDEO, this);
                                int dx = screenWidth / 2 - videoWidth / 2;
                                int dy = screenHeight / 2 - videoHeight / 2;
                                if (dx > 0 && dx < screenWidth && dy > 0
                                        && dy < screenHeight) {
                                    vc.setDisplayLocation(dx, dy);
                                }
                                vc.setVisible(true);
                            } else {
                                // A player without video output is treated as a failure and the
                                // inner catch ends the ad.
                                throw new Exception("No VideoControl!!");
                            }
                            // Fills the background with the Graphics kept from the last paint.
                            graphics.setColor(videoBgColor);
                            graphics.fillRect(0, 0, screenWidth, screenHeight);
                            player.start();
                            // The flag is raised and consumed at once, so soft keys are installed
                            // here on the fetch thread as soon as playback starts.
                            commandsPending = true;
                            if (commandsPending) {
                                setupCommands();
                                commandsPending = false;
                            }
                            // Makes the main loop stop repainting and start checking media time
                            // and the display timeout instead.
                            videoStarted = true;
                        } catch (Exception e) {
                            exitAd(false);
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            exitAd(false);
        } finally {
            try {
                // the stream is the player's until the player is closed
                if (in != null && player == null)
                    in.close();
                if (connection != null)
                    connection.close();
                System.gc();
            } catch (Exception e2) {
                exitAd(false);
            }
        }

    }

	public void playerUpdate(Player player, String event, Object eventData) {
		// MMAPI event names are String constants, so they are compared by reference. The recorded
		// time starts the video display-duration countdown in run.
		if (event == PlayerListener.END_OF_MEDIA) {
		    endOfMedia = true;
		    mediaEnd = System.currentTimeMillis();
		}
	}

	/**
	 * Called from the Replay command or the Replay row of the menu list, so the canvas is made
	 * current again before playback.
	 */
	private void replayVideo() {
		try {
			if (player != null) {
				videoPaused = false;
				// After END_OF_MEDIA only the flag is cleared; during playback the player is
				// stopped and rewound to 0, when its media time is known, before starting again.
				if (endOfMedia) {
				    endOfMedia = false;
				} else {
				    player.stop();
				    if (player.getMediaTime() != -1) {
				        player.setMediaTime(0);
				    }
				}
				Display.getDisplay(midlet).setCurrent(this);
				player.start();
			}
		} catch (Exception e) {
			// One more attempt to show the canvas and start; a second failure ends the ad.
			try {
				Display.getDisplay(midlet).setCurrent(this);
				player.start();
			}catch(Exception ex){
				exitAd(false);
			}
		}
	}

	/**
	 * Constructor creates a new AdCanvas object.
	 * 
	 * @param midlet
	 *            The MIDlet that shows the ad.
	 */
	public AdCanvas(MIDlet midlet) {
		try {
			// When an end placement has already begun, the object is left without a midlet and is
			// not marked running.
			if (started) return;
			this.midlet = midlet;
			if (midlet.getAppProperty("sendDataMessage") != null) {
				midlet.getAppProperty("sendDataMessage").toString();
			}
			if (midlet.getAppProperty("fetchDataMessage") != null) {
				// JAD properties override the default labels for the loading text, the
				// mandatory-view Retry and Exit buttons and Cancel.
				fetchingText = midlet.getAppProperty("fetchDataMessage").toString();
			}
			if (midlet.getAppProperty("viewMandatoryRetryLabel") != null) {
				retryLabel = midlet.getAppProperty("viewMandatoryRetryLabel").toString();
			}
			if (midlet.getAppProperty("viewMandatoryExitLabel") != null) {
				exitLabel = midlet.getAppProperty("viewMandatoryExitLabel").toString();
			}
			if (midlet.getAppProperty("cancelLabel") != null) {
				cancelLabel = midlet.getAppProperty("cancelLabel").toString();
			}
			if (midlet.getAppProperty("showAt") != null) {
				// showAt and the viewMandatory flags always get a value, so later lookups such as
				// run's mandatory check find a key. The timeout, cache and clearCache values are
				// kept as given and parsed later.
				appProperties.put("showAt", midlet.getAppProperty("showAt")
						.toString());
			} else {
				appProperties.put("showAt", "start");
			}
			if (midlet.getAppProperty("viewMandatory_start") != null) {
				appProperties.put("viewMandatory_start", midlet
						.getAppProperty("viewMandatory_start").toString());
			} else {
				appProperties.put("viewMandatory_start", "false");
			}
			if (midlet.getAppProperty("appId_start") != null) {
				appProperties.put("appId_start", midlet.getAppProperty(
						"appId_start").toString());
			}
			if (midlet.getAppProperty("timeout_start") != null) {
				appProperties.put("timeout_start", midlet
						.getAppProperty("timeout_start"));
			}

			if (midlet.getAppProperty("viewMandatory_end") != null) {
				appProperties.put("viewMandatory_end", midlet
						.getAppProperty("viewMandatory_end").toString());
			} else {
				appProperties.put("viewMandatory_end", "false");
			}
			if (midlet.getAppProperty("appId_end") != null) {
				appProperties.put("appId_end", midlet
						.getAppProperty("appId_end").toString());
			}
			if (midlet.getAppProperty("timeout_end") != null) {
				appProperties.put("timeout_end", midlet
						.getAppProperty("timeout_end"));
			}
			if (midlet.getAppProperty("cache") != null) {
				appProperties.put("cache", midlet
						.getAppProperty("cache"));
			}
			if (midlet.getAppProperty("clearCache") != null) {
				appProperties.put("clearCache", midlet
						.getAppProperty("clearCache"));
			}
			// Cleared so startSession and startFetch create fresh threads; running keeps run's
			// loop alive until exit.
			mainThread = null;
			fetchThread = null;
			running = true;
		} catch (Exception e) {
			exitAd(false);
		}
	}

	private void setupCommands() {
		try {
			// Rebuilds the soft keys from advs[0].key, where keys[0] is the primary key and
			// keys[1] an optional secondary key. All old commands are removed first, so the same
			// Command is never added twice.
			Hashtable keys[] = (Hashtable[]) advs[0].get("key");
			removeCommand(resumeCommand);
			removeCommand(firstCommand);
			removeCommand(secondCommand);
			removeCommand(cancelCommand);
			Vector commandVector = new Vector();
			String attr = "";
			// The end placement prefers label_end and falls back to label when the key lacks it.
			if (placement.equals("start")) {
				attr = "label";
			} else if (placement.equals("end")) {
				attr = "label_end";
			}
			if (!keys[0].containsKey(attr)) {
				attr = "label";
			}
			// With only-first "false" the primary key shows its own label and opens the menu
			// through commandAction.
			if (keys[0].containsKey("only-first")
					&& keys[0].get("only-first").toString().equals("false")
					&& keys[0].containsKey(attr)) {
				firstCommand = new Command(keys[0].get(attr).toString(),
						Command.OK, 1);
				commandVector.addElement(firstCommand);
			} else if (keys[0].containsKey("only-first")
					&& keys[0].get("only-first").toString().equals("true")
					&& !secondMenuActive) {
				int menuIndex = ((Integer) keys[0].get("menu")).intValue();
				if (menus[menuIndex][0].containsKey("action")) {
					int actionIndex = ((Integer) menus[menuIndex][0]
							.get("action")).intValue();
					firstCommand = new Command(actions[actionIndex]
							.get("label").toString(), Command.OK, 1);
					firstMenuLabel = actions[actionIndex].get("label")
							.toString();
				} else if (menus[menuIndex][0].containsKey("render")) {
					int renderIndex = ((Integer) menus[menuIndex][0]
							.get("render")).intValue();
					firstCommand = new Command(renders[renderIndex].get("label")
							.toString(), Command.OK, 1);
					firstMenuLabel = renders[renderIndex].get("label")
							.toString();
				}
				commandVector.addElement(firstCommand);
			} else if (keys[0].containsKey("only-first")
					&& keys[0].get("only-first").toString().equals("true")
					&& secondMenuActive && keys[0].containsKey(attr)) {
				int menuIndex = ((Integer) keys[0].get("menu")).intValue();
				if (renders[renderIndex].get("type").equals("video")
						&& menus[menuIndex].length >= 2
						|| menus[menuIndex].length > 2) {
					firstCommand = new Command(keys[0].get(attr).toString(),
							Command.OK, 1);
				} else if (menus[menuIndex][1].containsKey("action")) {
					int actionIndex = ((Integer) menus[menuIndex][1]
							.get("action")).intValue();
					firstCommand = new Command(actions[actionIndex]
							.get("label").toString(), Command.OK, 1);
					secondMenuLabel = actions[actionIndex].get("label")
							.toString();
				} else if (menus[menuIndex][1].containsKey("render")) {
					int renderIndex = ((Integer) menus[menuIndex][1]
							.get("render")).intValue();
					firstCommand = new Command(renders[renderIndex].get("label")
							.toString(), Command.OK, 1);
					secondMenuLabel = renders[renderIndex].get("label")
							.toString();
				}
				commandVector.addElement(firstCommand);
			} else if (renders[renderIndex].get("type").equals("video")) {
				if (renders[renderIndex].containsKey("replay")) {
					replayLabel = renders[renderIndex].get("replay")
							.toString();
				}
				firstCommand = new Command(replayLabel, Command.OK, 1);
				commandVector.addElement(firstCommand);
			}
			// would be of length 1 or 2
			if (keys.length == 2) {
				String labelAttribute = "";
				if (placement.equals("start")) {
					labelAttribute = "label";
				} else if (placement.equals("end")) {
					labelAttribute = "label_end";
				}
				if (!keys[1].containsKey(labelAttribute)) {
					labelAttribute = "label";
				}
				if (keys[1].containsKey(labelAttribute)) {
					if (!keys[1].containsKey("hide")
							|| (keys[1].containsKey("hide") && !keys[1]
									.get("hide").equals("true"))) {
						secondCommand = new Command(keys[1].get(labelAttribute)
								.toString(), Command.CANCEL, 2);
						commandVector.addElement(secondCommand);
					}
				}
			}
			for (int c = 0; c < commandVector.size(); c++) {
				addCommand((Command) commandVector.elementAt(c));
			}
			setCommandListener(this);
		} catch (Exception e) {
			exitAd(false);
		}
	}

	/**
	 * Handles the case where the ad is no longer visible to the user (incoming
	 * call, etc.).
	 */
	protected void hideNotify() {
	    // Runs when the canvas leaves the screen, for example for an incoming call. It does
	    // nothing unless a Canvas is current and some render has already appeared or a video has
	    // started.
	    try {
    		if (Display.getDisplay(midlet).getCurrent() instanceof Canvas) {
    		    if (imageShownAt == 0 && textShownAt == 0 && mediaEnd == 0 && !videoStarted) return;
    		    // Switches off every display timeout, so the ad no longer ends by itself after an
    		    // interruption.
    		    resetDurations();
    			// ad canvas is currently being displayed
    			if (!advs[0].containsKey("key")) return;
    			Hashtable keys[] = (Hashtable[]) advs[0]
    					.get("key");
    			if (keys.length != 2) return;
    			Vector commandVector = new Vector();
    			String attr = "";
    			if (placement.equals("start")) {
    				attr = "label";
    			} else if (placement.equals("end")) {
    				attr = "label_end";
    			}
    			if (!keys[1].containsKey(attr)) {
    				attr = "label";
    			}
    			boolean show = false;
    			// A secondary key marked hide is added as a CANCEL command only when the ad also
    			// has a display-duration.
    			if (advs != null && advs[0].containsKey("display-duration")) {
    				if (keys[1].containsKey("hide")
    						&& keys[1].get("hide").toString().equals(
    								"true")) {
    					show = true;
    				}
    			}
    			if (keys[1].containsKey(attr) && show) {
    				secondCommand = new Command(keys[1].get(attr)
    						.toString(), Command.CANCEL, 2);
    				commandVector.addElement(secondCommand);
    				addCommand((Command) commandVector
    						.elementAt(0));
    				setCommandListener(this);
    			}
    		}
    		// A playing video is stopped and the first command is swapped for Resume, using the
    		// render's resume label if present; commandAction restarts the player when Resume is
    		// pressed.
    		if (player != null && player.getState() == Player.STARTED) {
    			player.stop();
    			removeCommand(firstCommand);
    			if (renders[renderIndex].containsKey("resume")) {
    				resumeLabel = renders[renderIndex].get("resume")
    						.toString();
    			}
    			resumeCommand = new Command(resumeLabel, Command.OK, 1);
    			addCommand(resumeCommand);
    		}
	    } catch (Exception e) {
	        exitAd(false);
	    }
	}

	/**
	 * Shows the ad for the start placement.
	 */
	public void startPlacement() {
		placement = "start";
		// A non-numeric timeout_start makes parseInt throw before the try below.
		if (appProperties.containsKey("timeout_start")) {
			timeoutSeconds = Integer.parseInt(appProperties.get(
					"timeout_start").toString());
		}
		try {
			startSession();
		} catch (Exception e) {
			exitAd(false);
		}
	}

	public void endPlacement() {
		// Runs at most once, because started is static and also blocks later constructors.
		if (started)
			return;
		placement = "end";
		started = true;
		if (appProperties.containsKey("timeout_end")) {
			timeoutSeconds = Integer.parseInt(appProperties.get("timeout_end")
					.toString());
		}
		try {
			startSession();
		} catch (Exception e) {
			exitAd(false);
		}
	}

	/**
	 * Greedy word wrap by pixel width: each word, including its trailing space, goes on the
	 * current row unless the row would reach or pass the screen width. Row slots number
	 * textWidth/screenWidth + 5, so 500 px of text on a 240 px screen gives 7 slots, and wrapping
	 * stops once they are used up.
	 */
	private String[] wrapText(String text) {
		int screenWidth = AdCanvas.screenWidth;
		String formatted[] = null;
		byte row = 0;
		int pixelWidth = 0;
		StringBuffer wordHolder = new StringBuffer();
		String wordWrapped[] = new String[(font.stringWidth(text) / screenWidth) + 5];
		try {
			for (int c = 0; c < text.length(); c++) {
				// Line breaks and '*' are dropped, so the text reflows only at spaces.
				if (text.charAt(c) == '\n'
						|| text.charAt(c) == '\r'
						|| text.charAt(c) == '*')
					continue;
				wordHolder.append(text.charAt(c) + "");
				// A word ends at a space or at the last character of the text.
				if (text.charAt(c) == ' ' || c == text.length() - 1) {
					// The word starts a new row and pixelWidth restarts at the word's width. A
					// word wider than the screen gets a row of its own and is not split.
					if (pixelWidth + font.stringWidth(wordHolder.toString()) >= screenWidth) {
						pixelWidth = font.stringWidth(wordHolder.toString());
						row++;
						if (row >= wordWrapped.length)
							break;
						if (wordWrapped[row] != null) {
							wordWrapped[row] = wordWrapped[row]
									+ wordHolder.toString();
						} else {
							wordWrapped[row] = wordHolder.toString();
						}
					} else {
						pixelWidth += font.stringWidth(wordHolder.toString());
						if (wordWrapped[row] != null) {
							wordWrapped[row] += wordHolder;
						} else {
							wordWrapped[row] = wordHolder.toString();
						}
					}
					wordHolder.delete(0, wordHolder.length());
				}
			}
			// flush out unnecessary nulls:
			int lineCount = 0;
			for (int c = 0; c < wordWrapped.length; c++) {
				if (wordWrapped[c] != null) {
					++lineCount;
				}
			}

			formatted = new String[lineCount];
			int finalCount = 0;
			for (int c = 0; c < wordWrapped.length; c++) {
				if (wordWrapped[c] != null) {
					formatted[finalCount] = wordWrapped[c];
					++finalCount;
				}
			}
		} catch (Exception e) {
			exitAd(false);
		}
		return formatted;
	}

	/**
	 * Show the specified render to the user.
	 * @param r - the index of the 'render block' in the advertisement
	 */
    private void showRender(int r) {
        // Every render except a form first releases the current player and image and clears the
        // timers and timestamps. A form is shown as a separate screen, so the canvas state under
        // it is left as it is.
        renderIndex = r;
        if (!renders[r].get("type").equals("form")) {
            try {
                removeCommand(firstCommand);
                if (player != null && player.getState() != Player.CLOSED) {
                    player.stop();
                    player.deallocate();
                    player.close();
                    player = null;
                }
                System.gc();
            } catch (Exception e) {
                exitAd(false);
            }
            if (image != null) {
                image = null;
            }
            imageLoaded = false;
            videoStarted = false;
            resetDurations();
            imageShownAt = 0;
            textShownAt = 0;
            mediaEnd = 0;
        }
        if (renders[r].get("type").equals("video")) {
            screenState = 2;
            try {
                // Values are parsed into locals and copied to the fields only after every lookup
                // has succeeded.
                int videoDisplayDuration = -1, videoWidth, videoHeight;
                if (advs[0].containsKey("display-duration")) {
                    videoDisplayDuration = ((Integer) advs[0]
                            .get("display-duration")).intValue();
                }
                // Video and image backgrounds come from the adv's style, while a text render uses
                // its own style.
                Hashtable style = styles[((Integer) advs[0].get("style")).intValue()];
                if (style.containsKey("canvas-bg-color")) {
                    // Colours are hex strings parsed in base 16: "FF0000" becomes 0xFF0000.
                    videoBgColor = Integer.parseInt(style.get("canvas-bg-color")
                            .toString(), 16);
                } else {
                    videoBgColor = 0x000000;
                }
                videoUrl = renders[r].get("data").toString();
                videoWidth = ((Integer) renders[r].get("width")).intValue();
                videoHeight = ((Integer) renders[r].get("height")).intValue();
                videoUrl = videoUrl.trim();
                videoExtra = videoExtra.trim();
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                this.videoDisplayDuration = videoDisplayDuration;
                // The fetch thread sees this flag, fires the render's notify-once and runs
                // loadVideo; meanwhile screenState 2 shows the loading dots.
                videoPending = true;
            } catch (Exception e) {
                exitAd(false);
            }
        } else if (renders[r].get("type").equals("image")) {
            screenState = 3;
            if (advs[0].containsKey("display-duration")) {
                imageDisplayDuration = ((Integer) advs[0].get(
                        "display-duration")).intValue();
            }
            imageUrl = renders[r].get("data").toString();
            imageUrl = imageUrl.trim();
            Hashtable style = styles[((Integer) advs[0].get("style")).intValue()];
            if (style.containsKey("background-color")) {
                imageBgColor = Integer.parseInt(style.get("background-color")
                        .toString(), 16);
            } else {
                imageBgColor = 0x000000;
            }
            // Picked up by the fetch thread, which then calls loadImage; screenState 3 shows dots
            // until imageLoaded.
            imagePending = true;
        } else if (renders[r].get("type").equals("text")) {
            if (advs[0].containsKey("display-duration")) {
                textDisplayDuration = ((Integer) advs[0].get(
                        "display-duration")).intValue();
            }
            Hashtable style = styles[((Integer) renders[r].get("style"))
                    .intValue()];
            // Missing style keys fall through the setters to their defaults: monospace face, plain
            // style, medium size.
            if (style.containsKey("font-face")) {
                setFontFace(style.get("font-face").toString());
            } else {
                setFontFace("");
            }
            if (style.containsKey("font-style")) {
                setFontStyle(style.get("font-style").toString());
            } else {
                setFontStyle("");
            }
            if (style.containsKey("font-size")) {
                setFontSize(style.get("font-size").toString());
            } else {
                setFontSize("");
            }
            if (style.containsKey("background-color")) {
                textBgColor = Integer.parseInt(style.get("background-color")
                        .toString(), 16);
            } else {
                textBgColor = 0x000000;
            }
            font = Font.getFont(fontFace, fontStyle, fontSize);
            if (style.containsKey("foreground-color")) {
                foregroundColor = Integer.parseInt(style.get("foreground-color")
                        .toString(), 16);
            } else {
                foregroundColor = 0x000000;
            }
            if (style.containsKey("highlight-color")) {
                highlightColor = Integer.parseInt(style.get("highlight-color")
                        .toString(), 16);
            } else {
                highlightColor = 0xFFFFFF;
            }
            // The countdown starts before wrapping, so text is timed from when it was chosen
            // rather than when it is first painted.
            textShownAt = System.currentTimeMillis();
            textData = renders[r].get("data").toString();
            textLines = wrapText(textData);
            fireRenderNotifyOnce();
            fireRenderNotify();
            setupCommands();
            // Set last, so paint switches to the text branch only once textLines is ready.
            screenState = 1;
        } else if (renders[r].get("type").equals("form")) {
            // Builds a native Form from the render's form-elements; element names are matched
            // case-insensitively, and unknown names are skipped.
            fireRenderNotifyOnce();
            form = null;
            form = new Form(renders[r].get("title")
                    .toString());
            Hashtable formElements[] = (Hashtable[]) renders[r]
                    .get("form-elements");
            Vector formCommands = new Vector();
            boolean submitAdded = false, closeAdded = false;
            for (int i = 0; i < formElements.length; i++) {
                if (formElements[i].get("form-element").toString().toLowerCase()
                        .equals("TextField".toLowerCase())) {
                    String label = "";
                    // Text fields hold 30 characters unless max-size says otherwise.
                    int maxSize = 30;
                    if (formElements[i].containsKey("label")) {
                        label = formElements[i].get("label").toString();
                    }
                    if (formElements[i].containsKey("max-size")) {
                        maxSize = ((Integer) formElements[i].get("max-size"))
                                .intValue();
                    }
                    if (formElements[i].containsKey("constraints")) {
                        setConstraints(formElements[i].get("constraints").toString());
                    } else {
                        setConstraints("");
                    }
                    TextField field = new TextField(label, "", maxSize,
                            inputConstraints);
                    form.append(field);
                } else if (formElements[i].get("form-element").toString()
                        .toLowerCase().equals("ChoiceGroup".toLowerCase())) {
                    String label = "";
                    if (formElements[i].containsKey("label")) {
                        label = formElements[i].get("label").toString();
                    }
                    if (formElements[i].containsKey("choice-type")) {
                        setChoiceType(formElements[i].get("choice-type")
                                .toString());
                    } else {
                        setChoiceType("");
                    }
                    String choices[] = (String[]) formElements[i]
                            .get("element-data");
                    ChoiceGroup group = new ChoiceGroup(label, choiceType,
                            choices, null);
                    // An optional style sets the font of every choice in the group; the local font
                    // shadows the text-render font field.
                    if (formElements[i].containsKey("style")) {
                        int styleIndex = ((Integer) formElements[i]
                                .get("style")).intValue();
                        if (styles[styleIndex].containsKey("font-face")) {
                            setFontFace(styles[styleIndex].get("font-face")
                                    .toString());
                        } else {
                            setFontFace("");
                        }
                        if (styles[styleIndex].containsKey("font-style")) {
                            setFontStyle(styles[styleIndex].get("font-style")
                                    .toString());
                        } else {
                            setFontStyle("");
                        }
                        if (styles[styleIndex].containsKey("font-size")) {
                            setFontSize(styles[styleIndex].get("font-size")
                                    .toString());
                        } else {
                            setFontSize("");
                        }
                        Font font = Font.getFont(fontFace, fontStyle, fontSize);
                        for (int j = 0; j < group.size(); j++) {
                            group.setFont(j, font);
                        }
                    }
                    form.append(group);
                } else if (formElements[i].get("form-element").toString()
                        .toLowerCase().equals("DateField".toLowerCase())) {
                    String label = "";
                    if (formElements[i].containsKey("label")) {
                        label = formElements[i].get("label").toString();
                    }
                    if (formElements[i].containsKey("date-type")) {
                        setDateType(formElements[i].get("date-type").toString());
                    } else {
                        setDateType("");
                    }
                    // Dates are taken in GMT whatever the device's zone.
                    DateField field = new DateField(label, dateType, TimeZone
                            .getTimeZone("GMT"));
                    form.append(field);
                } else if (formElements[i].get("form-element").toString()
                        .toLowerCase().equals("submit".toLowerCase())) {
                    // A submit or close entry adds no item, only a command, and replaces the label
                    // that handleFormCommand matches against.
                    submitAdded = true;
                    submitLabel = formElements[i].get("label").toString();
                    formCommands.addElement(new Command(submitLabel,
                            Command.OK, 1));
                } else if (formElements[i].get("form-element").toString()
                        .toLowerCase().equals("close".toLowerCase())) {
                    closeAdded = true;
                    closeLabel = formElements[i].get("label").toString();
                    formCommands
                            .addElement(new Command(closeLabel, Command.BACK, 2));
                }
            }
            // Each form always gets both commands, using the last stored labels when the ad names
            // none.
            if (!submitAdded) {
                formCommands
                        .addElement(new Command(submitLabel, Command.OK, 1));
            }
            if (!closeAdded) {
                formCommands
                        .addElement(new Command(closeLabel, Command.BACK, 2));
            }
            for (int i = 0; i < formCommands.size(); i++) {
                form.addCommand((Command) formCommands.elementAt(i));
            }
            form.setCommandListener(this);
            fireRenderNotify();
            // Shown after the notifications; from here the form's commands reach handleFormCommand
            // through commandAction.
            Display.getDisplay(midlet).setCurrent(form);
        }

    }

	/**
	 * Percent-encodes only the listed characters and passes all others through, non-ASCII
	 * included: "a b/c" becomes "a%20b%2Fc". A null argument returns null.
	 */
	private static String urlEncode(String data) {
		if (data == null) {
			return null;
		}
		StringBuffer encodedBuf = new StringBuffer();
		for (int i = 0; i < data.length(); i++) {
			switch (data.charAt(i)) {
			case '<':
				encodedBuf.append("%3C");
				break;
			case '>':
				encodedBuf.append("%3E");
				break;
			case ':':
				encodedBuf.append("%3A");
				break;
			case '/':
				encodedBuf.append("%2F");
				break;
			case '-':
				encodedBuf.append("%2D");
				break;
			case ' ':
				encodedBuf.append("%20");
				break;
			case '%':
				encodedBuf.append("%25");
				break;
			case '&':
				encodedBuf.append("%26");
				break;
			case '+':
				encodedBuf.append("%2B");
				break;
			case '=':
				encodedBuf.append("%3D");
				break;
			case '?':
				encodedBuf.append("%3F");
				break;
			case '#':
				encodedBuf.append("%23");
				break;
			default:
				encodedBuf.append(data.charAt(i));
			}
		}
		return encodedBuf.toString();
	}

	/**
	 * Entry point of the display thread and of the fetch thread.
	 */
	public void run() {
		// Shared loop of both threads; each block runs only on the thread it names, and the loop
		// ends when running turns false or an exception ends the ad.
		try {
			while (running) {
				if (Thread.currentThread() == mainThread) {
					// Handled once per ad: the timeout-notify URLs are posted, endAction may run
					// the end placement's secondary action and then exits, and timeoutFired blocks
					// a repeat.
					if (timedOut && !actionTaken && !timeoutFired) {
						if (advs[0].containsKey("timeout-notify")) {
							String urls[] = (String[])advs[0].get("timeout-notify");
							for (int i = 0; i < urls.length; i++) {
								postData(null, urls[i].trim(), false);
							}
						}
						endAction();
						timeoutFired = true;
					}
					// Set by exitAd for the start placement. The host MIDlet is started here on
					// the main thread, and clearing running also ends the fetch thread's loop.
					if (exitPending && placement.equals("start")) {
						((customMid) midlet).initApp();
						((customMid) midlet).startOrResume();
						exitPending = false;
						running = false;
						mainThread = null;
						fetchThread = null;
						return;
					}
				}

				if (Thread.currentThread() == fetchThread) {
					if (fetchPending) {
						// The zone id comes from appId_start or appId_end; without it no ad is
						// requested and the ad exits below.
						String zoneProperty = "";
						if (placement.equals("start")) {
							zoneProperty = "appId_start";
						} else if (placement.equals("end")) {
							zoneProperty = "appId_end";
						}
						// fetch the advertisement specified by the publisher
						if (appProperties.containsKey(zoneProperty)) {
							boolean adSuccess;
							// The URL carries the encoded zone id, while the cache key is the raw
							// id.
							adSuccess = fetchToCache(baseUrl
									+ "&zoneid="
									+ urlEncode(appProperties.get(zoneProperty)
											.toString()), appProperties.get(
									zoneProperty).toString());
							if (adSuccess) {
								removeCommand(cancelCommand);
								loadStart = 0;
							}
							if (!adSuccess) {
								String mandatoryProperty = "", messageProperty = "", adErrorMessage = "";
								if (placement.equals("start")) {
									mandatoryProperty = "viewMandatory_start";
									messageProperty = "viewMandatoryMessage_start";
								} else if (placement.equals("end")) {
									mandatoryProperty = "viewMandatory_end";
									messageProperty = "viewMandatoryMessage_end";
								}
								// viewMandatory_* always has a value from the constructor. A
								// mandatory placement blocks on an alert with Retry and Exit; an
								// optional one simply ends.
								boolean mandatory = appProperties.get(mandatoryProperty).toString().toLowerCase()
										.equals("true");
								if (mandatory) {
									adErrorMessage = "Data connection unavailable";
									if (midlet.getAppProperty(messageProperty) != null) {
										adErrorMessage = midlet
												.getAppProperty(messageProperty);
									}
									Alert alert = new Alert("Error",
											adErrorMessage, null,
											AlertType.ERROR);
									alert.setTimeout(Alert.FOREVER);
									alert.addCommand(new Command(retryLabel,
											Command.OK, 1));
									alert.addCommand(new Command(exitLabel,
											Command.CANCEL, 2));
									alert.setCommandListener(this);
									Display.getDisplay(midlet)
											.setCurrent(alert);
									// While the retry alert is up, the cache prefetch and
									// processing below are skipped; Retry clears this and calls
									// startFetch again.
									retryShown = true;
								} else {
									exitAd(false);
								}
							}
						}
						// fetch everything from the cache
						if (!retryShown && appProperties.containsKey("cache")) {
						    for (int i = 0; i < cacheUrls.length; i++) {
						        boolean adSuccess;
						        adSuccess = fetchToCache(baseUrl
						                + "&zoneid="
						                + urlEncode(cacheUrls[i]),
						                cacheUrls[i]);
						        if (adSuccess) {
						            removeCommand(cancelCommand);
						            loadStart = 0;
						        }
						        if (!adSuccess) {
						            break;
						        }
						    }
						}
						// process the message
						if (!retryShown && appProperties.containsKey(zoneProperty) && dataCache.containsKey(appProperties.get(zoneProperty).toString())) {
							processResponse((byte[]) dataCache.get(appProperties.get(zoneProperty).toString()));
						} else if (!retryShown) {
							exitAd(false);
						}
						// Cleared even when the retry alert is shown, so the thread idles until
						// startFetch raises the flag again.
						fetchPending = false;
					}
					// download the image/video to display
					if (imagePending) {
						fireRenderNotifyOnce();
						loadImage();
						imagePending = false;
					}
					if (videoPending) {
						fireRenderNotifyOnce();
						loadVideo();
						videoPending = false;
					}
				}
				// Active refresh model.
				frameStart = System.currentTimeMillis();
				if (Thread.currentThread() == mainThread) {
					// Run an update iteration
					if (!videoStarted) {
						// Paint a frame image
						repaint();
						serviceRepaints();
					} else {
						// video is playing. Will check for timeout stuff
						if (player != null && !exitPending && player.getState() == Player.STARTED && !videoPaused && player.getState() != Player.CLOSED) {
						    // stop the video just before its end and mark current time
						    if (player.getMediaTime() != -1 && player.getDuration() != -1) {
						        // MMAPI times are in microseconds, so playback is stopped in the
						        // last 40 ms: with a duration of 10,000,000 it stops after
						        // 9,960,000. mediaEnd then starts the post-video countdown.
						        if (player.getMediaTime() > player.getDuration()-40000) {
						            player.stop();
						            mediaEnd = System.currentTimeMillis();
						            videoPaused = true;
						        }
						    }
						}
						
						// Counts from mediaEnd: with a duration of 3 the ad times out 3000 ms
						// after the video stopped.
						if (!timedOut && videoDisplayDuration != -1 && mediaEnd != 0) {
							if (System.currentTimeMillis() - mediaEnd >= (videoDisplayDuration*1000)) {
								timedOut = true;
							}
						} 
					}
				}
				frameEnd = System.currentTimeMillis();
				frameTime = frameEnd - frameStart;

				// Eat up any extra time if the frame took less than 80 ms.

				if (frameTime < 80) {
					// Sleep until it's time for the next frame.
					Thread.sleep(80 - frameTime);
				} else {
					// Just yield so other threads can run.
					Thread.yield();
				}
			}
		} catch (Exception e) {
			exitAd(false);
		}
	}

	/**
	 * Starts an display cycle
	 */
	private void startSession() {
		// The canvas size is captured before anything is painted, because paint and the layout
		// helpers read these static fields.
		screenWidth = getWidth();
		screenHeight = getHeight();
		Display.getDisplay(midlet).setCurrent(this);
		mainThread = new Thread(this);
		mainThread.start();
		// The main thread is already running, so it starts painting the loading screen while the
		// request URL is being built.
		screenState = 4;
		String profiles = System.getProperty("microedition.profiles");
		String configuration = System
				.getProperty("microedition.configuration");

		String platform = System.getProperty("microedition.platform");
		// The user agent is built from the platform, profile and configuration system properties
		// and sent with the placement and a client version.
		String userAgent = platform + " Profile/" + profiles
				+ " Configuration/" + configuration;
		String url = "";

		url = "http://www.vserv.mobi/market/delivery/adapi.php?ua="
				+ urlEncode(userAgent) + "&showat="
				+ urlEncode(placement) + "&vr="
				+ urlEncode("0.1.0");

		if (System.getProperty("microedition.locale") != null) {
			url += "&lc="
					+ urlEncode(System.getProperty("microedition.locale"));
		}
		if (System.getProperty("wireless.messaging.sms.smsc") != null) {
			url += "&smsc="
					+ urlEncode(System
							.getProperty("wireless.messaging.sms.smsc"));
		}
		// for jad specified user preferences
		if (appProperties.containsKey("jadParam")) {
			url += "&userProfile="
					+ urlEncode(midlet
							.getAppProperty(appProperties.get("jadParam")
									.toString()));
		}

		// Include the midlet name to make reporting more granular.
		if (midlet.getAppProperty("MIDlet-Name") != null) {
			url += "&mn=" + urlEncode(midlet.getAppProperty("MIDlet-Name"));
		}
		// something to be removed from the cache
		if (appProperties.containsKey("clearCache")) {
		    // A blank clearCache empties the whole cache; otherwise it lists '|'-separated ids,
		    // and "a|b" removes entries a and b.
		    String clearUrls = appProperties.get("clearCache").toString().trim();
			if (clearUrls.trim().length() == 0) {
				dataCache.clear();
			} else {
			    String urls[] = splitString(clearUrls, "|");
			    for (int i = 0; i < urls.length; i++) {
			        if (dataCache.containsKey(urls[i])) {
			            dataCache.remove(urls[i]);
			        }
			    }
			}
		}
		// creating ad cache for this session
		if (appProperties.containsKey("cache")) {
		    cacheUrls = splitString(appProperties
		            .get("cache").toString(), "|");
		}
		// Saved for run, which adds the zone id to it for each fetch.
		baseUrl = url;
		startFetch();
	}


    /**
     * Splits on every occurrence of the literal delimiter and trims each piece. Empty pieces are
     * kept and the result always has at least one entry: "a| b||c" gives a, b, an empty string and
     * c.
     */
    private static String[] splitString(String text, String delimiter) {
        Vector vector = new Vector();
        String searchString = text;
        int delimiterLocation = searchString.indexOf(delimiter);
        while (delimiterLocation >= 0) {
            vector.addElement(searchString.substring(0, delimiterLocation));
            searchString = searchString.substring(delimiterLocation
                    + delimiter.length());
            delimiterLocation = searchString.indexOf(delimiter);
        }
        vector.addElement(searchString);
        String shards[] = new String[vector.size()];
        if (vector.size() > 0) {
            for (int x = 0; x < vector.size(); x++) {
                shards[x] = ((String) vector.elementAt(x)).trim();
            }
        }
        return shards;
    }

    /**
	 * Shows the given message in the alert window.
	 * 
	 * @param title
	 *            - the title of the alert window
	 * @param text
	 *            - message to show
	 * @param type
	 *            - type of Alert
	 */
	private void showAlert(String title, String text, AlertType type) {
		// Only the first error of a submit attempt is shown; handleFormCommand clears errorShown
		// when it finishes checking.
		if (errorShown)
			return;
		errorShown = true;
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}

	/**
	 * Animates accumulating periods after a text string, to indicate something
	 * is passing.
	 * 
	 * @param loadingText
	 *            - the text to show
	 */
	private void paintLoading(String loadingText) {
		// dotCount runs 1, 2, 3, 4, 0; values 0 and 4 draw four dots, 3 draws three, 2 two and 1
		// one.
		dotCount = (byte) ((dotCount < 4) ? dotCount + 1 : 0);
		graphics.setColor(255, 255, 255);
		graphics.setFont(defaultFont);

		// Centered on the width of the text without dots, so the dots grow to the right and the
		// text stays put.
		if (dotCount % 4 == 0)
			graphics.drawString(loadingText + "....", getWidth() / 2
					- defaultFont.stringWidth(loadingText) / 2, getHeight() / 2
					- defaultFont.getHeight() / 2, Graphics.TOP
					| Graphics.LEFT);

		else if (dotCount % 3 == 0)
			graphics.drawString(loadingText + "...", getWidth() / 2
					- defaultFont.stringWidth(loadingText) / 2, getHeight() / 2
					- defaultFont.getHeight() / 2, Graphics.TOP
					| Graphics.LEFT);

		else if (dotCount % 2 == 0)
			graphics.drawString(loadingText + "..", getWidth() / 2
					- defaultFont.stringWidth(loadingText) / 2, getHeight() / 2
					- defaultFont.getHeight() / 2, Graphics.TOP
					| Graphics.LEFT);

		else
			graphics.drawString(loadingText + ".", getWidth() / 2
					- defaultFont.stringWidth(loadingText) / 2, getHeight() / 2
					- defaultFont.getHeight() / 2, Graphics.TOP
					| Graphics.LEFT);

	}

	/**
	 * Override canvas paint method.
	 * 
	 * @param g
	 *            the canvas graphics object
	 */
	public void paint(Graphics g) {
		// Kept so the draw helpers can use the current Graphics without a parameter.
		graphics = g;
		try {
			// show Cancel after timeout
			if (!cancelShown && loadStart != 0) {
			    // Once the load has taken longer than timeoutSeconds (20000 ms at the default) a
			    // Cancel command is added, once only; zeroing loadStart is what later lets
			    // commandAction accept Cancel.
			    if (System.currentTimeMillis() - loadStart > timeoutSeconds*1000) {
			        cancelShown = true;
			        loadStart = 0;
			        cancelCommand = new Command(cancelLabel, Command.CANCEL, 2);
			        addCommand(cancelCommand);
			        setCommandListener(this);
			    }
			}
			switch (screenState) {
			case 1:
				// show a display
				g.setColor(textBgColor);
				// Fills the whole screen with the text background before paintText draws the
				// lines.
				g.fillRect(0, 0, screenWidth, screenHeight);
				paintText();
				break;
			case 2:
				// show loading dots
				if (!videoStarted) {
					g.setColor(0x000000);
					g.fillRect(0, 0, screenWidth, screenHeight);
					paintLoading(fetchingText);
				} else {
					// During playback only the background is filled; the player draws the video
					// over it.
					g.setColor(videoBgColor);
					g.fillRect(0, 0, screenWidth, screenHeight);
					// video will be rendered over this
				}
				break;
			case 3:
				if (!imageLoaded) {
				    g.setColor(0x000000);
					g.fillRect(0, 0, screenWidth, screenHeight);
					paintLoading(fetchingText);
				} else {
					g.setColor(imageBgColor);
					g.fillRect(0, 0, screenWidth, screenHeight);
					paintImage();
				}
				break;
			// Shown while the ad response itself is being fetched, from startSession onward.
			case 4:
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				paintLoading(fetchingText);
				break;
			}
		} catch (Exception e) {
			exitAd(false);
		}
	}

	private void exitAd(boolean quitApp) {
		// Runs once; the many error paths that call it after the first do nothing.
		if (exitStarted)
			return;
		exitStarted = true;
		// The start placement never destroys the MIDlet here unless asked; it sets exitPending for
		// the main thread to start the host app.
		if (!quitApp && placement.equals("start")) {
			exitPending = true;
		}
		try {
			// Cleanup failures are ignored, so the exit steps below still run.
			if (player != null && player.getState() != Player.CLOSED) {
				player.stop();
				player.deallocate();
				player.close();
				player = null;
			}
			form = null;
			menuList = null;
			System.gc();
		} catch (Exception e) {

		}
		// The end placement, or any call asked to quit, closes the display and destroys the
		// MIDlet.
		if (quitApp || placement.equals("end")) {
			Display.getDisplay(midlet).setCurrent(null);
			midlet.notifyDestroyed();
		}
	}

	private void sendSms(int actionTagIndex) {
		String messageText = actions[actionTagIndex].get("detail")
				.toString();
		fireActionNotifyOnce();
		String telephoneNumber = actions[actionTagIndex].get("data")
				.toString();
		String address = "sms://" + telephoneNumber;
		MessageConnection smsconn = null;
		try {
			smsconn = (MessageConnection) Connector.open(address);
			TextMessage txtMsg = (TextMessage) smsconn.newMessage(MessageConnection
					.TEXT_MESSAGE);
			txtMsg.setPayloadText(messageText);
			smsconn.send(txtMsg);
			// notify is posted only after a send that didn't throw, while notify-once is posted
			// before the attempt; send failures are ignored and the ad stays open.
			fireActionNotify();
		} catch (Exception e) {
		}
		finally
		{
			if (smsconn != null) {
				try {
					smsconn.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	private void openWap(int actionTagIndex) {
		String wapUrl = actions[actionTagIndex].get("data")
				.toString();
		try {
			fireActionNotifyOnce();
			fireActionNotify();
			// platformRequest returns true when the MIDlet must exit before the platform can open
			// the URL, so the whole app is then destroyed.
			boolean success = midlet.platformRequest(wapUrl);
			if (success) {
				exitAd(true);
			}
		} catch (Exception e) {
		}
	}

	private void postData(final String data, final String url, final boolean showAlert) {
		HttpConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
            // With no data the request goes out with the default method, and only the status read
            // below triggers it; with data it becomes a form POST with body data=<encoded data>.
            connection = (HttpConnection) Connector.open(url.trim(), Connector.READ_WRITE);
            if (data != null) {
                String msg = "data="+urlEncode(data);
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
                // The length is counted in bytes of the default charset, matching the bytes
                // written.
                connection.setRequestProperty("Content-length", "" + msg.getBytes().length);
            
                out = connection.openOutputStream();
                out.write(msg.getBytes());
                out.flush();
            }
            
            int status = connection.getResponseCode();

            // Callers that want no alert, and any non-200 reply, stop here; the reply body is read
            // only when it will be shown.
            if (!showAlert || !(status == HttpConnection.HTTP_OK)) return;
            in = connection.openInputStream();
            long length = connection.getLength();
            byte replyData[] = length == -1 ? readToEnd(in) : new byte[(int) length];
            int offset = length == -1 ? replyData.length : 0;
            while (offset != replyData.length) {
                offset += in.read(replyData, offset, replyData.length - offset);
            }
            String response;
            // A call without data comes from a ping action here, so it also posts the current
            // action's notify URLs.
            if (data == null) {
                fireActionNotify();
            }
            // An empty reply shows "Thank You"; otherwise the server's text is shown.
            response = "Thank You";
            if (replyData.length != 0) {
            	response = new String(replyData);
            }
			// Stored in the field so that when this alert is dismissed, commandAction recognises
			// it and calls backFromMenu.
			alert = new Alert("Info",
					response, null,
					AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			alert.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(alert);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                if (connection != null)
                    connection.close();
                System.gc();
            } catch (Exception e2) {

            }
        }
	}

	private void runAction(int actionTagIndex) {
		// Recorded first because the notify helpers read actionIndex.
		actionIndex = actionTagIndex;
		String type = actions[actionTagIndex].get("type").toString();
		// Types are matched case-insensitively; a type not listed does nothing.
		if (type.toLowerCase().equals("voice call".toLowerCase())) {
			try {
			    fireActionNotifyOnce();
			    fireActionNotify();
				// Dials through a tel: request, exiting the app when the platform requires it.
				boolean success = midlet.platformRequest("tel:"
						+ actions[actionTagIndex].get("data").toString());
				if (success) {
					exitAd(true);
				}
			} catch (Exception e) {
			}
		} else if (type.toLowerCase().equals("sms".toLowerCase())) {
			sendSms(actionTagIndex);
		} else if (type.toLowerCase().equals("ping".toLowerCase())) {
			// A ping posts to the data URL, shows the reply in an alert and posts the action's
			// notify URLs from postData.
			if (actions[actionTagIndex].containsKey("data")) {
			    String url = actions[actionTagIndex].get("data")
			            .toString();
			    url = url.trim();
			    fireActionNotifyOnce();
			    postData(null, url, true);
			}
		} else if (type.toLowerCase().equals("wap".toLowerCase())) {
			openWap(actionTagIndex);
		}
	}

	/**
	 * Any value other than exclusive or multiple, including an empty string, gives POPUP.
	 */
	private void setChoiceType(String type) {
		// type could be any of :
		// ChoiceGroup.EXCLUSIVE
		// ChoiceGroup.MULTIPLE
		// ChoiceGroup.POPUP
		if (type.toLowerCase().equals("exclusive".toLowerCase())) {
			choiceType = Choice.EXCLUSIVE;
		} else if (type.toLowerCase().equals("multiple".toLowerCase())) {
			choiceType = Choice.MULTIPLE;
		} else {
			choiceType = Choice.POPUP;
		}
	}

	/**
	 * Values not matched fall back to DATE.
	 */
	private void setDateType(String type) {
		// DateField.DATE
		// DateField.TIME
		// DateField.DATE_TIME
		if (type.toLowerCase().equals("Date")) {
			dateType = DateField.DATE;
		} else if (type.toLowerCase().equals("Time".toLowerCase())) {
			dateType = DateField.TIME;
		} else if (type.toLowerCase().equals("Date_Time".toLowerCase())) {
			dateType = DateField.DATE_TIME;
		} else {
			dateType = DateField.DATE;
		}
	}

	/**
	 * Unknown or empty values give ANY.
	 */
	private void setConstraints(String type) {
		// TextField.ANY
		// TextField.EMAILADDR
		// TextField.NUMERIC
		// TextField.PHONENUMBER
		// TextField.URL
		// TextField.DECIMAL
		// TextField.PASSWORD
		if (type.toLowerCase().equals("any".toLowerCase())) {
			inputConstraints = TextField.ANY;
		} else if (type.toLowerCase().equals("email".toLowerCase())) {
			inputConstraints = TextField.EMAILADDR;
		} else if (type.toLowerCase().equals("numeric".toLowerCase())) {
			inputConstraints = TextField.NUMERIC;
		} else if (type.toLowerCase().equals("phonenumber".toLowerCase())) {
			inputConstraints = TextField.PHONENUMBER;
		} else if (type.toLowerCase().equals("url".toLowerCase())) {
			inputConstraints = TextField.URL;
		} else if (type.toLowerCase().equals("decimal".toLowerCase())) {
			inputConstraints = TextField.DECIMAL;
		} else if (type.toLowerCase().equals("password".toLowerCase())) {
			inputConstraints = TextField.PASSWORD;
		} else {
			inputConstraints = TextField.ANY;
		}
	}

	/**
	 * Unknown or empty values give SIZE_MEDIUM.
	 */
	private void setFontSize(String type) {
		// Font.SIZE_LARGE
		// Font.SIZE_SMALL
		// Font.SIZE_MEDIUM
		if (type.toLowerCase().equals("small".toLowerCase())) {
			fontSize = Font.SIZE_SMALL;
		} else if (type.toLowerCase().equals("medium".toLowerCase())) {
			fontSize = Font.SIZE_MEDIUM;
		} else if (type.toLowerCase().equals("large".toLowerCase())) {
			fontSize = Font.SIZE_LARGE;
		} else {
			fontSize = Font.SIZE_MEDIUM;
		}
	}

	/**
	 * Unknown or empty values give FACE_MONOSPACE rather than the system face.
	 */
	private void setFontFace(String type) {
		// Font.FACE_SYSTEM
		// Font.FACE_MONOSPACE
		// Font.FACE_PROPORTIONAL
		if (type.toLowerCase().equals("system".toLowerCase())) {
			fontFace = Font.FACE_SYSTEM;
		} else if (type.toLowerCase().equals("monospace".toLowerCase())) {
			fontFace = Font.FACE_MONOSPACE;
		} else if (type.toLowerCase().equals("proportional".toLowerCase())) {
			fontFace = Font.FACE_PROPORTIONAL;
		} else {
			fontFace = Font.FACE_MONOSPACE;
		}
	}

	/**
	 * A comma list is combined with OR: "bold,italic" gives STYLE_BOLD | STYLE_ITALIC. An unknown
	 * part counts as STYLE_PLAIN, which is 0 and adds nothing.
	 */
	private void setFontStyle(String style) {
		// Font.STYLE_PLAIN
		// Font.STYLE_BOLD
		// Font.STYLE_ITALIC
		// Font.STYLE_UNDERLINED
		if (style.toLowerCase().equals("plain".toLowerCase())) {
			fontStyle = Font.STYLE_PLAIN;
		} else if (style.toLowerCase().equals("bold".toLowerCase())) {
			fontStyle = Font.STYLE_BOLD;
		} else if (style.toLowerCase().equals("italic".toLowerCase())) {
			fontStyle = Font.STYLE_ITALIC;
		} else if (style.toLowerCase().equals("underlined".toLowerCase())) {
			fontStyle = Font.STYLE_UNDERLINED;
		} else if (style.length() != 0) {
			String styles[] = splitString(style, ",");
			int intStyle = 0;
			for (int s = 0; s < styles.length; s++) {
				int append = Font.STYLE_PLAIN;
				if (styles[s].toLowerCase().equals("plain".toLowerCase())) {
					append = Font.STYLE_PLAIN;
				}
				if (styles[s].toLowerCase().equals("bold".toLowerCase())) {
					append = Font.STYLE_BOLD;
				}
				if (styles[s].toLowerCase().equals("italic".toLowerCase())) {
					append = Font.STYLE_ITALIC;
				}
				if (styles[s].toLowerCase().equals("underlined".toLowerCase())) {
					append = Font.STYLE_UNDERLINED;
				}
				if (s == 0) {
					intStyle = append;
				} else {
					intStyle = intStyle | append;
				}
			}
			fontStyle = intStyle;
		} else {
			fontStyle = Font.STYLE_PLAIN;
		}
	}

	private void runMenuItem(int menuIndex, int itemIndex) {
		// An action runs with the canvas still shown; a render replaces the screen.
		if (menus[menuIndex][itemIndex].containsKey("action")) {
			runAction(((Integer) menus[menuIndex][itemIndex].get("action"))
					.intValue());
		} else if (menus[menuIndex][itemIndex].containsKey("render")) {
			int renderIndex = ((Integer) menus[menuIndex][itemIndex]
					.get("render")).intValue();
			// For a non-form render the canvas comes back and its old soft keys are removed before
			// showRender installs new ones.
			if (!renders[renderIndex].get("type").equals("form")) {
				Display.getDisplay(midlet).setCurrent(this);
				removeCommand(firstCommand);
				removeCommand(secondCommand);
			}
			showRender(renderIndex);
		}
	}

	/**
	 * -1 switches off the timeout checks in paintText, paintImage and run.
	 */
	private void resetDurations() {
		// reset to start again afterwards
	    imageDisplayDuration = -1;
	    videoDisplayDuration = -1;
	    textDisplayDuration = -1;
	}

	/**
	 * Restarts all three countdowns from now when the user leaves the menu list or resumes a
	 * video; with no display-duration, nothing changes.
	 */
	private void startDisplayTimers() {
		if (advs[0].containsKey("display-duration")) {
		    mediaEnd = System.currentTimeMillis();
			videoDisplayDuration = ((Integer) advs[0]
					.get("display-duration")).intValue();
			imageShownAt = System.currentTimeMillis();
			imageDisplayDuration = ((Integer) advs[0].get(
					"display-duration")).intValue();
			textShownAt = System.currentTimeMillis();
			textDisplayDuration = ((Integer) advs[0]
					.get("display-duration")).intValue();
		}
			
	}

	/**
	 * At the end placement, the secondary key's action runs before exit, and actionTaken keeps the
	 * timeout path from running again. The ad always ends afterwards.
	 */
	private void endAction() {
		if (advs[0].containsKey("key")) {
			Hashtable keys[] = (Hashtable[]) advs[0]
					.get("key");
			if (placement.equals("end") && keys.length == 2 && keys[1].containsKey("action")) {
				runAction(((Integer) keys[1].get("action")).intValue());
				actionTaken = true;
			}
		}
		exitAd(false);
	}

	/**
	 * Returns to the menu list if one was built; otherwise closing the form or alert ends the ad.
	 */
	private void backFromMenu() {
		if (menuList != null) {
			Display.getDisplay(midlet).setCurrent(menuList);
		} else {
			endAction();
		}
	}

	private void handleFormCommand(String label) {
	    // Labels are compared case-insensitively, so a submit and a close label that differ only
	    // in case both match submit.
	    if (label.toLowerCase().equals(submitLabel.toLowerCase())) {
			// packaging the form results
			String url = renders[renderIndex].get("data")
					.toString();
			url = url.trim();
			Hashtable formElements[] = (Hashtable[]) renders[renderIndex]
					.get("form-elements");
			String packageString = "";
			// Builds "label:value" pairs joined by '|', for example "Name:abc|Colours:red,blue".
			// Form item i is paired with formElements[i].
			for (int i = 0; i < form.size(); i++) {
				if (i != 0) {
					packageString += "|";
				}
				Item formItem = form.get(i);
				if (formItem instanceof TextField) {
					TextField textField = (TextField) formItem;
					packageString += formElements[i].get("label")
							+ ":" + textField.getString();
					if (formElements[i].containsKey("is-required")
							&& formElements[i].get("is-required")
									.toString().toLowerCase().equals("true")
							&& textField.getString().length() == 0) {
						// A required empty field raises an error alert, and errorShown then stops
						// the post; only the first alert shows.
						if (formElements[i].containsKey("error-message")) {
							showAlert("Error", formElements[i].get(
									"error-message").toString(),
									AlertType.ERROR);
						} else {
							showAlert("Error", "Please Enter "
									+ formElements[i].get("label"),
									AlertType.ERROR);
						}
					}
				} else if (formItem instanceof ChoiceGroup) {
					packageString += formElements[i].get("label") + ":";
					ChoiceGroup choiceGroup = (ChoiceGroup) formItem;
					boolean flags[] = new boolean[choiceGroup.size()];
					// The selected choices are joined with commas; appendComma also records
					// whether any choice was selected for the required check.
					choiceGroup.getSelectedFlags(flags);
					boolean appendComma = false;
					for (int j = 0; j < flags.length; j++) {
						if (flags[j]) {
							if (!appendComma) {
								appendComma = true;
								packageString += choiceGroup
										.getString(j);
							} else {
								packageString += "," + choiceGroup
										.getString(j);
							}
						}
					}
					if (formElements[i].containsKey("is-required")
							&& formElements[i].get("is-required")
									.toString().toLowerCase().equals("true")
							&& !appendComma) {
						if (formElements[i].containsKey("error-message")) {
							showAlert("Error", formElements[i].get(
									"error-message").toString(),
									AlertType.ERROR);
						} else {
							showAlert("Error", "Please Enter "
									+ formElements[i].get("label"),
									AlertType.ERROR);
						}
					}
				} else if (formItem instanceof DateField) {
					DateField dateField = (DateField) formItem;
					// The date is added as its toString form, or "null" when unset.
					packageString += formElements[i].get("label")
							+ ":" + dateField.getDate();
					if (formElements[i].containsKey("is-required")
							&& formElements[i].get("is-required")
									.toString().toLowerCase().equals("true")
							&& dateField.getDate() == null) {
						if (formElements[i].containsKey("error-message")) {
							showAlert("Error", formElements[i].get(
									"error-message").toString(),
									AlertType.ERROR);
						} else {
							showAlert("Error", "Please Enter "
									+ formElements[i].get("label"),
									AlertType.ERROR);
						}
					}
				}
			}
			if (!errorShown) {
				// The form is posted as data=<encoded string>, and the server's reply is shown in
				// an alert.
				postData(packageString, url, true);
			}
			// Cleared so the next submit attempt validates again.
			errorShown = false;
		} else if (label.toLowerCase().equals(closeLabel.toLowerCase())) {
			backFromMenu();
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Dispatch depends on which displayable sent the command; within each branch, commands are
		// told apart only by label text, compared case-insensitively.
		String label = c.getLabel();
		if (d.equals(menuList)) {
			if (label.toLowerCase().equals(menuCancelLabel.toLowerCase())) {
				// Cancel on the menu list restarts the display timers and returns to the canvas.
				startDisplayTimers();
				if (!renders[renderIndex].get("type").equals("video")) {
					Display.getDisplay(midlet).setCurrent(this);
				} else {
					try {
						// A stopped player is in PREFETCHED. If it was stopped near the end, it is
						// moved 60 ms (60000 µs) before the end so it finishes soon after
						// resuming.
						if (player != null
								&& player.getState() == Player.PREFETCHED) {
							if (videoPaused) {
								if (player.getDuration() != -1 ) {
									player.setMediaTime(player.getDuration() - 60000);
								}
								videoPaused = false;
							}
							Display.getDisplay(midlet)
									.setCurrent(this);
							player.start();
						}
					} catch (Exception e) {
						try {
						Display.getDisplay(midlet)
						.setCurrent(this);
						player.start();
						}catch(Exception ex) {
							exitAd(false);
						}
					}
				}
			} else if (label.toLowerCase().equals(selectLabel.toLowerCase())) {
				// Select clears the timeouts; a row mapped to -1 is the Replay row, and any other
				// row runs its menu item.
				resetDurations();
				Hashtable keys[] = (Hashtable[]) advs[0]
						.get("key");
				int itemIndex = 0;
				if ((itemIndex = menuActionMap[menuList.getSelectedIndex()]) == -1) {
					replayVideo();
					return;
				}
				int menuIndex = ((Integer) keys[0].get("menu"))
						.intValue();
				if (keys[0].containsKey("menu")) {
					runMenuItem(menuIndex, itemIndex);
				}
			}
		} else if (d instanceof Canvas) {
			// Cancel is honoured only after paint has offered it, which also means loadStart is 0.
			if (cancelShown && loadStart == 0
					&& label.toLowerCase().equals(cancelLabel.toLowerCase())) {
				cancelShown = false;
				exitAd(false);
				return;
			}
			Hashtable keys[] = (Hashtable[]) advs[0].get("key");
			String labelAttribute = "";
			if (placement.equals("start")) {
				labelAttribute = "label";
			} else if (placement.equals("end")) {
				labelAttribute = "label_end";
			}
			// label_end falls back to label only when a secondary key exists.
			if (keys.length == 2 && !keys[1].containsKey(labelAttribute)) {
				labelAttribute = "label";
			}
			// Resume restarts a paused player, swaps the Resume command back for the first command
			// and restarts the timers.
			if (resumeCommand != null
					&& label.toLowerCase().equals(
							resumeCommand.getLabel().toLowerCase())) {
			    try {
    				startDisplayTimers();
    				if (player != null && player.getState() == Player.PREFETCHED) {
    					player.start();
    					removeCommand(resumeCommand);
    					addCommand(firstCommand);
    				}
			    } catch (Exception e) {
			        exitAd(false);
			    }
			} else if (renders[renderIndex].get("type").equals("video")
					&& label.toLowerCase().equals(
							replayLabel.toLowerCase())) {
				replayVideo();
			} else if (keys.length == 2
					&& label.toLowerCase().equals(
							keys[1].get(labelAttribute).toString()
									.toLowerCase())) {
				endAction();
			} else if (label.toLowerCase().equals(
					secondMenuLabel.toLowerCase())) {
				int index = ((Integer) keys[0].get("menu")).intValue();
				runMenuItem(index, 1);
				if (menus[index][1].containsKey("action")) {
					resetDurations();
					actionTaken = true;
				}
			} else if (secondMenuActive
					|| !label.toLowerCase()
							.equals(firstMenuLabel.toLowerCase())) {
				if (keys[0].containsKey("label")
						&& label.toLowerCase().equals(
								keys[0].get("label").toString()
										.toLowerCase())) {
				    try {
    					if (keys[0].containsKey("menu")) {
    						int menuIndex = ((Integer) keys[0].get("menu"))
    								.intValue();
    						if (renders[renderIndex].get("type").equals("video")) {
    						    try {
    						        // A playing video is stopped while the list is up; Cancel or
    						        // Resume starts it again.
    						        if (player != null && player.getState() == Player.STARTED) {
    							        player.stop();
    						        }
    						    } catch (Exception e) {
    						        exitAd(false);
    						    }
    						}
    						// A one-item menu opens no list.
    						if (menus[menuIndex].length == 1) {
    							return;
    						}
    						menuList = null;
    						menuList = new List("Select Action", Choice.IMPLICIT);
    						menuActionMap = null;
    						if (renders[renderIndex].get("type")
    								.equals("video")) {
    						    // A video render gets one extra slot for the Replay row added
    						    // after the items.
    						    menuActionMap = new int[menus[menuIndex].length+1];
    						} else {
    							menuActionMap = new int[menus[menuIndex].length];
    						}
    						int addIndex = 0;
    						for (int i = 0; i < menus[menuIndex].length; i++) {
    							if (menus[menuIndex][i].containsKey("action")) {
    								int actionIndex = ((Integer) menus[menuIndex][i]
    										.get("action")).intValue();
    								menuActionMap[addIndex] = i;
    								menuList.append(actions[actionIndex]
    										.get("label").toString(), null);
    								addIndex++;
    							} else if (menus[menuIndex][i]
    									.containsKey("render")) {
    								int renderIndex = ((Integer) menus[menuIndex][i]
    										.get("render")).intValue();
    								// The render that is already showing is left out of the list;
    								// AdCanvas.this.renderIndex reads the field, which the local
    								// variable shadows.
    								if (AdCanvas.this.renderIndex != renderIndex) {
    								    menuActionMap[addIndex] = i;
    									menuList.append(renders[renderIndex]
    											.get("label").toString(), null);
    									addIndex++;
    								}
    							}
    						}
    						if (renders[renderIndex].get("type").equals(
    								"video")) {
    							menuActionMap[addIndex] = -1;
    							if (renders[renderIndex].containsKey("replay")) {
    								menuList.append(
    										renders[renderIndex].get(
    												"replay").toString(),
    										null);
    							} else {
    								menuList.append("Replay", null);
    							}
    						}
    
    						// The primary key's optional style sets the font of every row of the
    						// list.
    						if (keys[0].containsKey("style")) {
    							int styleIndex = ((Integer) keys[0].get("style"))
    									.intValue();
    							if (styles[styleIndex].containsKey("font-face")) {
    								setFontFace((String) styles[styleIndex]
    										.get("font-face"));
    							} else {
    								setFontFace("");
    							}
    							if (styles[styleIndex].containsKey("font-style")) {
    								setFontStyle((String) styles[styleIndex]
    										.get("font-style"));
    							} else {
    								setFontStyle("");
    							}
    							if (styles[styleIndex].containsKey("font-size")) {
    								setFontSize((String) styles[styleIndex]
    										.get("font-size"));
    							} else {
    								setFontSize("");
    							}
    							Font font = Font.getFont(fontFace, fontStyle,
    									fontSize);
    							for (int i = 0; i < menuList.size(); i++) {
    								menuList.setFont(i, font);
    							}
    						}
    						if (advs[0].containsKey("cancel")) {
    							menuCancelLabel = advs[0].get("cancel")
    									.toString();
    						}
    						// Cancel and Select labels come from the adv when it gives them; the
    						// handler above matches rows by these labels.
    						menuList.addCommand(new Command(menuCancelLabel,
    								Command.BACK, 2));
    						if (advs[0].containsKey("select")) {
    							selectLabel = advs[0].get("select").toString();
    						}
    						menuList.setSelectCommand(new Command(selectLabel,
    								Command.OK, 1));
    						menuList.setCommandListener(this);
    						Display.getDisplay(midlet).setCurrent(menuList);
    					}
    				} catch (Exception e) {
    				    exitAd(false);
    				}
				} else {
					// The label matched item 0's, so item 0 runs directly. secondMenuActive makes
					// later setupCommands calls offer item 1 or the menu.
					int menuIndex = ((Integer) keys[0].get("menu"))
							.intValue();
					runMenuItem(menuIndex, 0);
					if (menus[menuIndex][0].containsKey("action")) {
						resetDurations();
						actionTaken = true;
					}
					secondMenuActive = true;
				}
			}
		} else if (d.equals(form)) {
			handleFormCommand(label);
		} else if (d.equals(alert)) {
			backFromMenu();
		} else if (d instanceof Alert && retryShown) {
			if (label.toLowerCase().equals(exitLabel.toLowerCase())) {
				Display.getDisplay(midlet).setCurrent(null);
				midlet.notifyDestroyed();
			} else if (label.toLowerCase().equals(retryLabel.toLowerCase())) {
				retryShown = false;
				Display.getDisplay(midlet).setCurrent(this);
				startFetch();
			}
		}
	}

	// MIDP 2.0: removeCommand(null) does nothing; MicroEmulator 2.0.4 throws a NullPointerException instead
	public void removeCommand(Command cmd) {
		if (cmd != null) {
			super.removeCommand(cmd);
		}
	}
}
