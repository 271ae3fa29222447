/*
 * Fire action whose effect depends on the owner's appState; any exception is printed and
 * swallowed.
 */
package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.Palette;
import unnamed.TableGrid;
import unnamed.Theme;
import unnamed.TextField2;

final class SelectCommand extends ActionItem {

	private final MainCanvas owner;

	SelectCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		try {
			switch (owner.appState) {
			// State 1 runs the help or about command whose title matches the selected menu entry;
			// other entries do nothing.
			case 1:
				String item = owner.menuScreen.getSelectedItem();
				if (item.equals(owner.helpCommand.title)) {
					owner.helpCommand.onAction();
				} else if (item.equals(owner.aboutCommand.title)) {
					owner.aboutCommand.onAction();
				}
				break;

			// State 9 applies the palette at the theme list's selected index, so the list order
			// must match palettes.
			case 9:
				int i = owner.formScreen.themeList.getSelectedIndex();
				Palette theme = owner.palettes[i];
				Theme.setPalette(theme);
				owner.handleState();
				break;

			// State 10 copies the edit field into a focused TableGrid. Class names are compared,
			// so a subclass does not qualify and the state stays unchanged.
			case 10:
				owner.overlayDrawn = 0;
				if (owner.formScreen.form.getFocusedItem().getClass().getName().equals(new TableGrid().getClass().getName())) {
					TableGrid tableItem = (TableGrid) owner.formScreen.form.getFocusedItem();
					tableItem.setCellValue(owner.formScreen.editField.getText());
					owner.appState = 2;
					owner.repaint();
				}
				break;

			// State 11 copies the cell field into a focused item whose class is exactly
			// TextField2, then returns to state 2.
			case 11:
				if (owner.formScreen.form.getFocusedItem().getClass().getName().equals(new TextField2().getClass().getName())) {
					TextField2 textItem = (TextField2) owner.formScreen.form.getFocusedItem();
					textItem.setText(owner.formScreen.cellField.getText());
					owner.appState = 2;
					owner.repaint();
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
