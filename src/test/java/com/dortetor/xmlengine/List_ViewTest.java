/*
 * Robolectric tests of the element list screen that opens for the contacts project. They cover the
 * 50-row limit, the row labels, a row's XML view that each tap shows or hides, the long-press
 * menu's insert and delete actions that rewrite contacts.xml, and the Editor round trip. setUp
 * rebuilds the files and starts the launcher screen. Each test then reaches the list through
 * TestFiles.open, which waits for the worker thread to post its result.
 */
package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class List_ViewTest {
	XMLEngine engine;
	File data;

	@Before
	public void setUp() throws Exception {
		// reset must come first: it sets Vars.directory_ExternalRoot, on which every path below is
		// built, and clears static state left by an earlier test.
		TestFiles.reset();
		TestFiles.contactsProject("first.project");
		// The same data file the project names, read back by ids() to check what each action
		// saved.
		data = new File(TestFiles.folder(Vars.directory_XML), "contacts.xml");
		engine = TestFiles.start();
	}

	/**
	 * Rows are the children of myMainLayout, so index is a child position, 0 being the first
	 * element.
	 */
	View row(List_View list, int index) {
		return ((LinearLayout) list.findViewById(R.id.myMainLayout)).getChildAt(index);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	int rows(List_View list) {
		return ((LinearLayout) list.findViewById(R.id.myMainLayout)).getChildCount();
	}

	/** Long-presses a row's value and picks an action of the menu. */
	void menu(List_View list, int index, int action) {
		// action is an item position in the alert that the long press opens; item 0 opens a
		// further dialog instead of acting at once.
		row(list, index).findViewById(R.id.Desc).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	/** The id attributes of the data file's contacts, in file order. */
	String ids() throws Exception {
		// An inserted contact has an empty id, so it shows as an empty entry: "[, 1, 2]" means a
		// new contact before contact 1.
		Matcher m = Pattern.compile("<contact id=\"([^\"]*)\"").matcher(TestFiles.read(data));
		ArrayList<String> ids = new ArrayList<String>();
		while (m.find()) ids.add(m.group(1));
		return ids.toString();
	}

	@Test
	public void listShowsOneRowPerElementUpToFifty() throws Exception {
		// 52 contacts, two more than the list shows, so the cap is visible.
		StringBuilder xml = new StringBuilder("<contacts owner=\"me\">");
		for (int i = 1; i <= 52; i++) {
			xml.append("<contact id=\"" + i + "\"><name>N" + i + "</name><phone>" + i + "</phone></contact>");
		}
		TestFiles.write(Vars.directory_XML, "contacts.xml", xml + "</contacts>");
		List_View list = TestFiles.open(engine, "first.project");
		assertEquals(50, rows(list));
		View second = row(list, 1);
		// Module2 holds the tag path, plus "#attr" when the field is an attribute; row 1 is
		// contact 2, whose id is "2".
		assertEquals("[contacts, contact]#id", text(second, R.id.Module2));
		assertEquals("Index: 1", text(second, R.id.ContextNotionLevel2));
		assertEquals("2", text(second, R.id.Desc));

		// Each tap on Desc shows or hides the element's XML in exData.
		View exData = second.findViewById(R.id.exData);
		assertEquals(View.GONE, exData.getVisibility());
		second.findViewById(R.id.Desc).performClick();
		assertEquals(View.VISIBLE, exData.getVisibility());
		assertTrue(text(second, R.id.exData).contains("<name>N2</name>"));
		second.findViewById(R.id.Desc).performClick();
		assertEquals(View.GONE, exData.getVisibility());

		// Item 0 opens a second dialog; its item 1 makes each row show the name field, so row 1
		// then reads the name path and "N2".
		menu(list, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("[contacts, contact, name]", text(row(list, 1), R.id.Module2));
		assertEquals("N2", text(row(list, 1), R.id.Desc));
	}

	@Test
	public void insertAndDeleteSaveTheDataFile() throws Exception {
		List_View list = TestFiles.open(engine, "first.project");
		// Item 1 on row 0 inserts before it, item 2 on row 2 inserts after it and item 3 deletes
		// the row, and each action rewrites the file.
		menu(list, 0, 1);
		assertEquals(3, rows(list));
		assertEquals("[, 1, 2]", ids());
		menu(list, 2, 2);
		assertEquals(4, rows(list));
		assertEquals("[, 1, 2, ]", ids());
		menu(list, 1, 3);
		assertEquals(3, rows(list));
		assertEquals("[, 2, ]", ids());
		assertEquals("2", text(row(list, 1), R.id.Desc));

		// A folder where the data file was makes the save fail, which a toast reports.
		data.delete();
		data.mkdir();
		menu(list, 0, 3);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save Error: "));
	}

	@Test
	public void editorUpdatesTheElementAndSaves() throws Exception {
		List_View list = TestFiles.open(engine, "first.project");
		row(list, 1).findViewById(R.id.Edit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		Editor editor = Robolectric.buildActivity(Editor.class, edit).setup().get();
		// The Editor's fields have ids 0, 1 and 2 in template field order; the "Integer" hint
		// comes from the template's %i.
		EditText id = (EditText) editor.findViewById(0);
		EditText name = (EditText) editor.findViewById(1);
		assertEquals("2", id.getText().toString());
		assertEquals("Integer", id.getHint().toString());
		assertEquals("Bob", name.getText().toString());
		assertEquals("777", ((EditText) editor.findViewById(2)).getText().toString());

		id.setText("20");
		// Ampersand, quotes and angle brackets check that the saved file escapes them.
		name.setText("R&D \"<x>\"");
		ArrayList<View> update = new ArrayList<View>();
		editor.getWindow().getDecorView().findViewsWithText(update, "Update", View.FIND_VIEWS_WITH_TEXT);
		update.get(0).performClick();
		assertTrue(editor.isFinishing());
		// The saved file is rewritten whole with tab indents and \r\n line ends, and the root
		// attribute keeps its entity.
		assertEquals("<contacts owner=\"me &amp; you\">\r\n"
			+ "\t<contact id=\"1\">\r\n\t\t<name>Ann</name>\r\n\t\t<phone>555</phone>\r\n\t</contact>\r\n"
			+ "\t<contact id=\"20\">\r\n\t\t<name>R&amp;D &quot;&lt;x&gt;&quot;</name>\r\n\t\t<phone>777</phone>\r\n\t</contact>\r\n"
			+ "</contacts>", TestFiles.read(data));

		// The list shows the new id only after the Editor's result is delivered back to it.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertEquals("20", text(row(list, 1), R.id.Desc));
		// Read back, the entities give the value that was typed.
		TestFiles.open(engine, "first.project");
		assertEquals("R&D \"<x>\"", Vars.myExHan.myElements.getElement(1).getData(1));
	}
}
