package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Resets the app's static state, writes the files that the tests open and walks the screens. */
class TestFiles {
	static final String TEMPLATE = "<contacts owner=\"x\"><contact id=\"%i\"><name>%s</name><phone>%s</phone></contact></contacts>";
	static final String DATA = "<contacts owner=\"me &amp; you\">\n<contact id=\"1\"><name>Ann</name><phone>555</phone></contact>\n"
		+ "<contact id=\"2\"><name>Bob</name><phone>777</phone></contact>\n</contacts>";

	static void reset() {
		Vars.directory_ExternalRoot = Environment.getExternalStorageDirectory().toString();
		Vars.al_ElementTags.clear();
		Vars.al_ElementInputType.clear();
		Vars.al_RootTags.clear();
		Vars.XMLTest.setLength(0);
		Vars.elClosed = true;
		Vars.cur_XML = ""; Vars.cur_Proj = ""; Vars.cur_Temp = "";
		Vars.descriptionIndex = 0;
		Vars.editIndex = "0";
		Vars.myExHan.myElements.clearElements();
		Project_Man.newName = "";
	}

	static File folder(String dir) {
		File f = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + dir);
		f.mkdirs();
		return f;
	}

	static File write(String dir, String name, String text) throws Exception {
		File f = new File(folder(dir), name);
		try (FileWriter w = new FileWriter(f)) { w.write(text); }
		return f;
	}

	static File project(String name) {
		return new File(folder(Vars.directory_Projects), name);
	}

	/** The message of the latest alert. */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Writes contacts.tpl, contacts.xml and a project file that names them. */
	static void contactsProject(String project) throws Exception {
		write(Vars.directory_Templates, "contacts.tpl", TEMPLATE);
		write(Vars.directory_XML, "contacts.xml", DATA);
		write(Vars.directory_Projects, project, Vars.file_Project
			.replace("#TEMPLATE_FILE#", "contacts.tpl").replace("#XML_FILE#", "contacts.xml"));
	}

	/** Starts XMLEngine through the launcher intent that the manifest declares. */
	static XMLEngine start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("com.dortetor.xmlengine");
		return Robolectric.buildActivity(XMLEngine.class, launch).setup().get();
	}

	/** Clicks a view of a screen and starts the screen that it asked for. */
	static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void select(Activity screen, int spinnerId, String item) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError(item + " not listed");
	}

	/** Runs an action of My Projects on a project, as the Ok button does. */
	static void action(Project_Man man, String project, String action) {
		select(man, R.id.spinner_MyProjects, project);
		select(man, R.id.spinner_Action, action);
		man.findViewById(R.id.Btn_Projects_Ok).performClick();
	}

	/** Opens a project through the start screen and My Projects, and returns the element list. */
	static List_View open(XMLEngine engine, String project) throws Exception {
		Project_Man man = click(engine, R.id.btn_MyProject, Project_Man.class);
		action(man, project, "Open");
		// The worker thread posts to the main looper when both files are parsed.
		for (int i = 0; i < 1000 && shadowOf(man).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next(man, List_View.class);
	}
}
