/*
 * Builds a seat picker in two passes over a FormScreen. parseSeatResponse walks the areas, rows
 * and seats and appends records to the screen's lists, noting seatsPerRow from the first row;
 * showSeatLayout, called afterwards, turns those lists into a TableView with one row per area
 * marker or seat row, fills the screen's label and value arrays and adds the grid to the screen.
 * The default value, action and method are held in fields between the two calls and become the
 * grid's selection limit, item and method. Each step prints and swallows its own exceptions, so a
 * failure leaves lists or grid partly built.
 */
package unnamed;

import com.renvilia.app.FormScreen;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Turns a seat-map response into three flat lists on a FormScreen and then into a multi-select
 * TableGrid. The lists are parallel: seatAreas holds one entry per area, seatRows one per
 * row, seats one per seat, and every entry is a '#'-joined string.
 */
public final class SeatMapLoader {
    /**
     * Parsed as an int for the grid's selection limit; null skips that step.
     */
    private String defaultSelection = "0";
    private String formAction = "";
    private String formMethod = "GET";

    protected final void parseSeatResponse(KXmlParser reader, FormScreen screen,
                                            String defaultValue, String action, String method) {
        defaultSelection = defaultValue;
        formAction = action;
        formMethod = method;

        try {
            // An end tag ends the loop, in both this outer loop and the nested ones.
            while (reader.nextTag() != XmlPullParser.END_TAG) {
                // Tag names are compared in upper case, so any letter case matches.
                String tag = reader.getName().toUpperCase();
                if (tag.equals("OBJAREA")) {
                    try {
                        // A missing attribute gives null, which is joined in as the text null.
                        String key = reader.getAttributeValue(null, "Key");
                        String desc = reader.getAttributeValue(null, "AreaDesc");
                        String code = reader.getAttributeValue(null, "AreaCode");
                        String num = reader.getAttributeValue(null, "AreaNum");
                        String current = reader.getAttributeValue(null, "HasCurrentOrder");
                        screen.seatAreas.addElement(key + "#" + desc + "#" + code + "#" + num + "#" + current);
                        // Each area adds a marker row to seatRows. Later steps look at field 2
                        // of every key and treat "CLASS" there as an area header rather than a
                        // seat row.
                        screen.seatRows.addElement("CLASS#CLASS#CLASS");

                        while (reader.nextTag() != XmlPullParser.END_TAG) {
                            String rowTag = reader.getName().toUpperCase();
                            if (rowTag.equals("OBJROW")) {
                                // parseSeatRows reads the row through its end tag.
                                parseSeatRows(reader, screen);
                            }
                        }
                    } catch (Exception e) {
                        // A failure inside one area is printed and the outer loop reads on.
                        System.out.println("52::" + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("51::" + e.toString());
        }
    }

    private void parseSeatRows(KXmlParser reader, FormScreen screen) {
        try {
            String key = reader.getAttributeValue(null, "Key");
            String gridId = reader.getAttributeValue(null, "GridRowId");
            String physId = reader.getAttributeValue(null, "PhyRowId");
            screen.seatRows.addElement(key + "#" + gridId + "#" + physId);

            while (reader.nextTag() != XmlPullParser.END_TAG) {
                String tag = reader.getName().toUpperCase();
                if (tag.equals("OBJSEAT")) {
                    try {
                        String key2 = reader.getAttributeValue(null, "Key");
                        String num = reader.getAttributeValue(null, "GridSeatNum");
                        String status = reader.getAttributeValue(null, "SeatStatus");
                        screen.seats.addElement(key2 + "#" + num + "#" + status);
                    } catch (Exception e) {
                        System.out.println("54::" + e.toString());
                    }
                }
                // At size 2 seatRows holds the first marker and the first row, so seatsPerRow ends
                // as the first row's seat count and later rows leave it alone.
                if (screen.seatRows.size() == 2) {
                    screen.seatsPerRow = screen.seats.size();
                }
                // skipSubTree moves to the seat's end tag, so the next nextTag reaches the next
                // seat or the row's end.
                reader.skipSubTree();
            }
        } catch (Exception e) {
            System.out.println("53::" + e.toString());
        }
    }

    protected final void showSeatLayout(FormScreen screen) {
        try {
            System.gc();
            // The first key is always the first area's marker, and it is dropped here. seatRows
            // is changed in place, so this method must run only once per parse.
            screen.seatRows.removeElementAt(0);
            // Walks seats in order, one per cell of a seat row.
            int valueIdx = 0;
            // The remaining area markers stay in seatRows and show as blank header rows.
            TableView grid = new TableView("Seat Layout", screen.seatRows.size(), screen.seatsPerRow);

            try {
                for (int row = 0; row < screen.seatRows.size(); row++) {
                    // Field 2 is PhyRowId for seat rows and CLASS for markers.
                    String[] rowParts = StringUtil.splitChar('#', (String) screen.seatRows.elementAt(row));
                    // Header rows consume no seat entries, so valueIdx is not advanced for them.
                    // Once seats runs out, a short last row is filled up with blank cells,
                    // as the grid needs every cell.
                    if (rowParts[2].equals("CLASS")) {
                        grid.addRowHeader("", "15");
                        for (int col = 0; col < screen.seatsPerRow; col++) {
                            drawSeatCell(screen, grid, valueIdx, rowParts);
                        }
                    } else {
                        grid.addRowHeader(rowParts[2], "15");
                        for (int col = 0; col < screen.seatsPerRow; col++) {
                            // Example: with 4 seats per row and 10 seats, the third seat row gets
                            // 2 seat cells and 2 blank ones.
                            drawSeatCell(screen, grid, valueIdx, valueIdx < screen.seats.size() ? rowParts : StringUtil.splitChar('#', "CLASS#CLASS#CLASS"));
                            valueIdx++;
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("55::" + e.toString());
            }

            grid.setText("");
            grid.setSelectionMode("MULTIPLE");
            grid.layout();
            int rows = screen.seatRows.size();
            // At most 10 rows are shown at once, so 14 rows give 10.
            grid.setVisibleRows(rows < 10 ? rows : 10);

            if (defaultSelection != null) {
                // A non-numeric value throws here and the outer catch skips the rest, so the grid
                // is never added.
                grid.setMaxSelections(Integer.parseInt(defaultSelection));
            }

            grid.selectFirstCell();
            grid.addItem(formAction);
            grid.setMethod(formMethod);
            // Runs after the marker removal, so its key indexes match the grid rows.
            fillSeatArrays(screen);
            screen.items.addComponent(grid);
        } catch (Exception e) {
            System.out.println("55::" + e.toString());
        }
    }

    /**
     * Every cell gets an empty label; only width, colour and the selected flag vary. seats is read
     * only for seat rows.
     */
    private static void drawSeatCell(FormScreen screen, TableView grid, int valueIdx, String[] rowParts) {
        try {
            int bgColor;
            boolean selected;
            String value = "";
            int colWidth = 12;
            String align = "CENTER";
            String[] parts = null;
            String type = "String";

            if (!rowParts[2].equals("CLASS")) {
                parts = StringUtil.splitChar('#', (String) screen.seats.elementAt(valueIdx));
            }

            // Only cells with an index below seatsPerRow keep width 12; each later cell gets width
            // 0.
            if (valueIdx >= screen.seatsPerRow) {
                colWidth = 0;
            }

            if (rowParts[2].equals("CLASS")) {
                bgColor = Integer.parseInt("ffffff", 16);
                selected = false;
            } else if (parts[2].equals("1")) {
                bgColor = Integer.parseInt("D59579", 16);
                selected = true;
                grid.setEmptyColor(13997433);
            } else if (parts[2].equals("0")) {
                bgColor = Integer.parseInt("ffffff", 16);
                selected = false;
            } else if (parts[2].equals("2")) {
                bgColor = Integer.parseInt("ff0000", 16);
                selected = true;
            } else {
                bgColor = Integer.parseInt("7A7789", 16);
                selected = true;
            }

            grid.addCell(value, type.toUpperCase(), false, null, colWidth, bgColor, selected, align);
        } catch (Exception e) {
            System.out.println("56::" + e.toString());
        }
    }

    private static void fillSeatArrays(FormScreen screen) {
        // Sized by the full counts of areas, keys and seats, so every index used below fits.
        screen.cellLabels = new String[screen.seatAreas.size()][screen.seatRows.size()][screen.seats.size()];
        screen.cellValues = new String[screen.seatAreas.size()][screen.seatRows.size()][screen.seats.size()];
        int valueIdx = 0;

        for (int itemIdx = 0; itemIdx < screen.seatAreas.size(); itemIdx++) {
            for (int keyIdx = 0; keyIdx < screen.seatRows.size(); keyIdx++) {
                String[] keyParts = StringUtil.splitChar('#', (String) screen.seatRows.elementAt(keyIdx));
                // Each marker moves to the next area, so with one marker per area after the first,
                // the inner loop covers all keys in a single outer pass.
                if (keyParts[2].equals("CLASS")) {
                    itemIdx++;
                }

                // A seat row stops early once seats runs out, so a short last row fills
                // only its own seats.
                for (int colIdx = 0; colIdx < screen.seatsPerRow && (keyParts[2].equals("CLASS") || valueIdx < screen.seats.size()); colIdx++) {
                    String[] itemParts = StringUtil.splitChar('#', (String) screen.seatAreas.elementAt(itemIdx));
                    // Maps each key index to its area index, both as decimal strings, rewritten
                    // with the same pair for each column.
                    screen.lookup.put("" + keyIdx, "" + itemIdx);

                    String[] rowInfo;
                    if (keyParts[2].equals("CLASS")) {
                        rowInfo = StringUtil.splitChar('#', "CLASS#CLASS#CLASS");
                        // Each value joins the area, key and seat records with '|'; marker rows
                        // put CLASS#CLASS#CLASS in the seat place.
                        screen.cellValues[itemIdx][keyIdx][colIdx] = screen.seatAreas.elementAt(itemIdx) + "|" + screen.seatRows.elementAt(keyIdx) + "|CLASS#CLASS#CLASS";
                    } else {
                        rowInfo = StringUtil.splitChar('#', (String) screen.seats.elementAt(valueIdx));
                        screen.cellValues[itemIdx][keyIdx][colIdx] = screen.seatAreas.elementAt(itemIdx) + "|" + screen.seatRows.elementAt(keyIdx) + "|" + screen.seats.elementAt(valueIdx);
                    }

                    // Joins AreaDesc, PhyRowId and GridSeatNum with spaces, so an area Stalls, row
                    // C and seat 7 give "Stalls C 7"; marker cells end in "CLASS CLASS".
                    screen.cellLabels[itemIdx][keyIdx][colIdx] = itemParts[1] + " " + keyParts[2] + " " + rowInfo[1];

                    // Only seat rows consume seat records, the same order showSeatLayout used.
                    if (!keyParts[2].equals("CLASS")) {
                        valueIdx++;
                    }
                }
            }
        }
    }
}
