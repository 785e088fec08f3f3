/*
 * Drives the template and main SAX handlers straight from strings, without files or screens. It
 * checks how placeholders are numbered, how tag paths and attributes are recorded, and how each
 * parsed element is refilled into the template body.
 */
package com.dortetor.xmlengine;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class XML_HandlersTest {
	@Before
	public void setUp() {
		TestFiles.reset();
	}

	static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the reader report local names to the handlers.
		spf.setNamespaceAware(true);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void nestedAttributesSelfCloseAndValuesStayLiteral() throws Exception {
		parse("<r v=\"1\"><item><name>%s</name><note/><flag on=\"%b\"/></item></r>", new XML_Handler_Template());
		// Placeholders are numbered ##001, ##002 in document order, and an attribute placeholder
		// stays inside its tag. The self-closing note is kept as is.
		assertEquals("\t<item>\r\n\t\t<name>##001</name>\r\n\t\t<note/>\r\n\t\t<flag on=\"##002\"/>\r\n\t</item>", Vars.XMLTemplate);
		// Attribute fields carry "#on" after their path; the note, having no placeholder, gives no
		// field.
		assertEquals("[[r, item, name], [r, item, flag]#on]", Vars.al_ElementTags.toString());
		assertEquals("[##001:%s, ##002:%b]", Vars.al_ElementInputType.toString());

		Vars.myExHan = new XML_Handler_Main();
		// "$1\" must come out literal, and the second item has no name, so its name comes out
		// empty. The template's note appears in both items, and the root keeps the data's v="2".
		parse("<r v=\"2\"><item><name>a$1\\</name><flag on=\"true\"/></item><item><flag on=\"no\"/></item></r>", Vars.myExHan);
		Elements elements = Vars.myExHan.myElements;
		assertEquals(2, elements.getSize());
		assertEquals("<?xml version=\"1.0\"?>\n<r v=\"2\">\n"
			+ "\t<item>\r\n\t\t<name>a$1\\</name>\r\n\t\t<note/>\r\n\t\t<flag on=\"true\"/>\r\n\t</item>\n"
			+ "\t<item>\r\n\t\t<name></name>\r\n\t\t<note/>\r\n\t\t<flag on=\"no\"/>\r\n\t</item>\n</r>", elements.toXML());
	}
}
