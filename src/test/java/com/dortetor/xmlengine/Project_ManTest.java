/*
 * Robolectric tests of the My Projects screen, where a project spinner, an action spinner and the
 * Ok button run View, Rename, Delete and Open on a file in the Projects folder. They check the
 * messages shown for each outcome, the files left on disk and when the screen finishes. Open is
 * also checked for missing, truncated and broken template or data files.
 */
package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Project_ManTest {
	XMLEngine engine;

	@Before
	public void setUp() throws Exception {
		TestFiles.reset();
		TestFiles.contactsProject("first.project");
		engine = TestFiles.start();
	}

	Project_Man myProjects() {
		return TestFiles.click(engine, R.id.btn_MyProject, Project_Man.class);
	}

	/** Taps the alert's positive button; the dialog posts the tap to the main looper. */
	void confirm() {
		// Idling the main looper runs the posted click, so the delete has happened when confirm
		// returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void viewShowsTheProjectsFiles() {
		TestFiles.action(myProjects(), "first.project", "View");
		// View lists the project file and the two file names the project records.
		assertEquals("File Name:\nfirst.project\n\nTemplate File:\ncontacts.tpl\n\nXML File:\ncontacts.xml", TestFiles.alert());
	}

	@Test
	public void renameMovesTheFileAndRefusesBadNames() throws Exception {
		// A second project gives Rename a name to collide with, and lets Delete leave one file
		// behind.
		TestFiles.write(Vars.directory_Projects, "second.project", "x");
		Project_Man man = myProjects();
		TestFiles.action(man, "first.project", "Rename");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.et_DialogTextInput);
		// The dialog opens with the current name minus ".project".
		assertEquals("first", name.getText().toString());

		// A blank name only raises a toast and changes nothing.
		name.setText(" ");
		dialog.findViewById(R.id.btn_DialogTI_OK).performClick();
		assertEquals("Name Required", ShadowToast.getTextOfLatestToast());
		// A slash and an existing name are both refused: the dialog stays open and the old file
		// remains. The collision gives the last alert.
		for (String bad : new String[] {"a/b", "second"}) {
			name.setText(bad);
			dialog.findViewById(R.id.btn_DialogTI_OK).performClick();
			assertTrue(dialog.isShowing());
			assertTrue(TestFiles.project("first.project").exists());
		}
		assertEquals("second.project\nProject Already Exists.",
			TestFiles.alert());

		// A valid name closes the dialog, moves the file and selects the new name in the spinner.
		name.setText("renamed");
		dialog.findViewById(R.id.btn_DialogTI_OK).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(TestFiles.project("first.project").exists());
		assertTrue(TestFiles.project("renamed.project").exists());
		Spinner spinner = (Spinner) man.findViewById(R.id.spinner_MyProjects);
		assertEquals("renamed.project", spinner.getSelectedItem());
	}

	@Test
	public void deleteRemovesTheFileAndClosesWhenNoneIsLeft() throws Exception {
		TestFiles.write(Vars.directory_Projects, "second.project", "x");
		Project_Man man = myProjects();
		// Deleting one of two projects keeps the screen open; deleting the last one finishes it.
		TestFiles.action(man, "first.project", "Delete");
		confirm();
		assertFalse(TestFiles.project("first.project").exists());
		Spinner spinner = (Spinner) man.findViewById(R.id.spinner_MyProjects);
		assertEquals(1, spinner.getCount());
		assertFalse(man.isFinishing());

		TestFiles.action(man, "second.project", "Delete");
		confirm();
		assertFalse(TestFiles.project("second.project").exists());
		assertTrue(man.isFinishing());
	}

	@Test
	public void openParsesTemplateAndDataThenListsThem() throws Exception {
		TestFiles.open(engine, "first.project");
		Elements elements = Vars.myExHan.myElements;
		// Two contacts, each with three values in template order: id, name, phone.
		assertEquals(2, elements.getSize());
		String[][] values = {{"1", "Ann", "555"}, {"2", "Bob", "777"}};
		for (int e = 0; e < 2; e++) {
			for (int f = 0; f < 3; f++) {
				assertEquals(values[e][f], elements.getElement(e).getData(f));
			}
		}
	}

	@Test
	public void openWithoutItsFilesOpensNothing() {
		Project_Man man = myProjects();
		// With only the data file gone, "No XML File" is shown. With both gone, the template
		// message wins. Neither case starts a screen or sets cur_Proj.
		new File(TestFiles.folder(Vars.directory_XML), "contacts.xml").delete();
		TestFiles.action(man, "first.project", "Open");
		assertEquals("No XML File", ShadowToast.getTextOfLatestToast());
		new File(TestFiles.folder(Vars.directory_Templates), "contacts.tpl").delete();
		TestFiles.action(man, "first.project", "Open");
		assertEquals("No Template File", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(man).getNextStartedActivity());
		assertEquals("", Vars.cur_Proj);
	}

	@Test
	public void openOfAFileThatBreaksOffListsNothing() throws Exception {
		// Dropping the root's closing tag makes the data parse fail. No elements are kept and the
		// file is left unchanged on disk.
		File data = TestFiles.write(Vars.directory_XML, "contacts.xml", TestFiles.DATA.replace("</contacts>", ""));
		TestFiles.open(engine, "first.project");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("XML Parse Error: "));
		assertEquals(0, Vars.myExHan.myElements.getSize());
		assertEquals(TestFiles.DATA.replace("</contacts>", ""), TestFiles.read(data));

		TestFiles.write(Vars.directory_XML, "contacts.xml", TestFiles.DATA);
		// A truncated template fails with a toast of its own prefix, and again nothing is listed.
		TestFiles.write(Vars.directory_Templates, "contacts.tpl", TestFiles.TEMPLATE.replace("</contacts>", ""));
		TestFiles.open(engine, "first.project");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Parse Error: "));
		assertEquals(0, Vars.myExHan.myElements.getSize());
	}

	@Test
	public void noProjectsClosesTheScreen() {
		// With no project files, the screen toasts and finishes at once.
		TestFiles.project("first.project").delete();
		Project_Man man = myProjects();
		assertEquals("No Project Files Available", ShadowToast.getTextOfLatestToast());
		assertTrue(man.isFinishing());

		// Started again by the system with its folder gone.
		TestFiles.folder(Vars.directory_Projects).delete();
		man = Robolectric.buildActivity(Project_Man.class).setup().get();
		assertTrue(man.isFinishing());
	}
}
