/*
 * Robolectric tests of the New Project screen. Save must write a project file naming the chosen
 * template and XML file, and must refuse bad names, missing choices and existing projects. The
 * tests also walk File_Browser from the external root down to a template: folders list before
 * files, sizes show in Bytes or Kib, and picking a file hands its full path back to the screen's
 * template spinner.
 */
package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Project_NewTest {
	XMLEngine engine;

	@Before
	public void setUp() {
		TestFiles.reset();
		engine = TestFiles.start();
	}

	Project_New newProject(String name) {
		// The screen's spinners list the folders' contents when it opens, so tests write their
		// files before calling this.
		Project_New screen = TestFiles.click(engine, R.id.btn_ProjectCreate, Project_New.class);
		((EditText) screen.findViewById(R.id.et_NewProjectName)).setText(name);
		return screen;
	}

	@Test
	public void saveWritesAProjectThatOpens() throws Exception {
		TestFiles.write(Vars.directory_Templates, "contacts.tpl", TestFiles.TEMPLATE);
		TestFiles.write(Vars.directory_XML, "contacts.xml", TestFiles.DATA);
		Project_New screen = newProject("demo");
		TestFiles.select(screen, R.id.spinner_ProNew_Template, "contacts.tpl");
		TestFiles.select(screen, R.id.spinner_ProNew_XML, "contacts.xml");
		screen.findViewById(R.id.btn_NewSave).performClick();
		assertTrue(screen.isFinishing());
		String xml = TestFiles.read(TestFiles.project("demo.project"));
		// Files picked from the spinners are stored by bare name.
		assertTrue(xml, xml.contains("<Template>contacts.tpl</Template>") && xml.contains("<XML>contacts.xml</XML>"));

		TestFiles.open(engine, "demo.project");
		assertEquals(2, Vars.myExHan.myElements.getSize());
	}

	@Test
	public void saveRefusesBadNamesAndMissingFiles() throws Exception {
		// A colon is refused before anything else is checked.
		Project_New screen = newProject("a:b");
		screen.findViewById(R.id.btn_NewSave).performClick();
		assertEquals("Project Name:\ncontains illegal characters.", TestFiles.alert());

		screen = newProject("demo");
		screen.findViewById(R.id.btn_NewSave).performClick();
		// With no template or XML chosen, Save shows an alert and writes no project file.
		assertEquals("Template and XML File Required", TestFiles.alert());
		assertFalse(TestFiles.project("demo.project").exists());

		// An existing project of the same name is kept byte for byte, and no second file appears.
		TestFiles.write(Vars.directory_Projects, "demo.project", "x");
		screen.findViewById(R.id.btn_NewSave).performClick();
		assertEquals("demo.project\nProject already exists.", TestFiles.alert());
		assertEquals("x", TestFiles.read(TestFiles.project("demo.project")));
		assertEquals(1, TestFiles.folder(Vars.directory_Projects).list().length);
	}

	/** The browser's rows as "name size". */
	List<String> rows(File_Browser browser) {
		// Each row becomes "name size", and folders have an empty size, as in "XML Folder".
		LinearLayout list = (LinearLayout) browser.findViewById(R.id.fileBrowser_LL);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.fileRow_FileName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.fileRow_FileSize)).getText());
		}
		return rows;
	}

	void tap(File_Browser browser, String name) {
		LinearLayout list = (LinearLayout) browser.findViewById(R.id.fileBrowser_LL);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i).findViewById(R.id.fileRow_FileName);
			if (row.getText().toString().equals(name)) {
				row.performClick();
				return;
			}
		}
		// Fails the test when no row has that name.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void browseChoosesAFileByItsFullPath() throws Exception {
		File template = TestFiles.write(Vars.directory_Templates, "contacts.tpl", TestFiles.TEMPLATE);
		TestFiles.write(Vars.directory_XML, "contacts.xml", TestFiles.DATA);
		// 1500 bytes at the root push the size label into Kib, shown as "1 Kib".
		try (FileWriter w = new FileWriter(new File(Vars.directory_ExternalRoot, "a.txt"))) { w.write(new char[1500]); }
		Project_New screen = newProject("browsed");
		screen.findViewById(R.id.btn_NewTemp_Browse).performClick();
		Intent browse = shadowOf(screen).getNextStartedActivityForResult().intent;
		File_Browser browser = Robolectric.buildActivity(File_Browser.class, browse).setup().get();
		TextView here = (TextView) browser.findViewById(R.id.fileBrowser_currentDIR);
		// The browser starts at the external root, and the app folder sorts before the plain file.
		assertEquals("Ext Root", here.getText().toString());
		List<String> rows = rows(browser);
		assertTrue(rows.toString(), rows.indexOf("XML Engine Folder") >= 0);
		assertTrue(rows.toString(), rows.indexOf("XML Engine Folder") < rows.indexOf("a.txt 1 Kib"));

		// Tapping a folder descends into it, and the path label grows by its name.
		tap(browser, "XML Engine");
		assertEquals("Ext Root/XML Engine", here.getText().toString());
		assertEquals(Arrays.asList("Projects Folder", "Templates Folder", "XML Folder"), rows(browser));
		// Back returns to the parent with the same rows as before.
		browser.findViewById(R.id.fileBrowser_Back).performClick();
		assertEquals("Ext Root", here.getText().toString());
		assertEquals(rows, rows(browser));

		tap(browser, "XML Engine");
		tap(browser, "Templates");
		// A small file shows its exact length in Bytes.
		assertEquals(Arrays.asList("contacts.tpl " + template.length() + " Bytes"), rows(browser));
		// The back key is consumed and the browser stays open.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(browser.isFinishing());
		// Tapping a file ends the browser with RESULT_OK.
		tap(browser, "contacts.tpl");
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

		// The result Intent is empty, yet the browsed file then heads the template list with a
		// leading "*".
		shadowOf(screen).receiveResult(browse, Activity.RESULT_OK, new Intent());
		Spinner templates = (Spinner) screen.findViewById(R.id.spinner_ProNew_Template);
		assertEquals("*contacts.tpl", templates.getItemAtPosition(0));
		templates.setSelection(0);
		TestFiles.select(screen, R.id.spinner_ProNew_XML, "contacts.xml");
		screen.findViewById(R.id.btn_NewSave).performClick();
		String xml = TestFiles.read(TestFiles.project("browsed.project"));
		// A browsed template is stored by full path, not bare name.
		assertTrue(xml, xml.contains("<Template>" + template.getPath() + "</Template>"));
	}
}
