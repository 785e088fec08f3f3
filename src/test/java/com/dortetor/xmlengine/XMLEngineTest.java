/*
 * Robolectric tests of the start screen. Launching it creates the Projects, Templates and XML
 * folders, its buttons start My Projects and New Project, Exit finishes with RESULT_OK, and
 * Settings writes XMLOut.xml only once a project is open.
 */
package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLEngineTest {
	@Before
	public void setUp() {
		TestFiles.reset();
	}

	@Test
	public void startMakesFoldersAndButtonsOpenScreens() throws Exception {
		TestFiles.contactsProject("first.project");
		XMLEngine engine = TestFiles.start();
		// All app folders sit under "/XML Engine" at the external root.
		String app = Vars.directory_ExternalRoot + "/XML Engine";
		assertTrue(new File(app + "/Projects").isDirectory());
		assertTrue(new File(app + "/Templates").isDirectory());
		assertTrue(new File(app + "/XML").isDirectory());

		TestFiles.click(engine, R.id.btn_MyProject, Project_Man.class);
		TestFiles.click(engine, R.id.btn_ProjectCreate, Project_New.class);

		engine.findViewById(R.id.btn_OpenDialog_Exit).performClick();
		assertTrue(engine.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(engine).getResultCode());
	}

	@Test
	public void settingsWritesTheOpenDocument() throws Exception {
		TestFiles.contactsProject("first.project");
		XMLEngine engine = TestFiles.start();
		File out = new File(TestFiles.folder(Vars.directory_XML), "XMLOut.xml");
		// No project is open yet, so Settings writes nothing.
		engine.findViewById(R.id.btn_Settings).performClick();
		assertFalse(out.exists());

		TestFiles.open(engine, "first.project");
		engine.findViewById(R.id.btn_Settings).performClick();
		String xml = TestFiles.read(out);
		// After Open, the output holds the root with its escaped attribute and both contacts.
		assertTrue(xml, xml.contains("<contacts owner=\"me &amp; you\">"));
		assertTrue(xml, xml.contains("<contact id=\"1\">") && xml.contains("<name>Ann</name>") && xml.contains("<phone>555</phone>"));
		assertTrue(xml, xml.contains("<contact id=\"2\">") && xml.contains("<name>Bob</name>") && xml.contains("<phone>777</phone>"));
		assertTrue(xml, xml.endsWith("</contacts>"));
	}
}
