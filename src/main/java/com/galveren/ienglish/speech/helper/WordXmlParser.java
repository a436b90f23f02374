/*
 * Turns a word-detail XML string into a new WordDetail in three sections, read in order: the entry
 * text under features, one Definition per definitionList element, and one example string per
 * exampleList element. Each example string is rebuilt from its mixed content, so plain text is
 * kept and i and br children are rewritten as tag-wrapped text. Exceptions are printed, not
 * rethrown.
 */
package com.galveren.ienglish.speech.helper;

import com.galveren.ienglish.speech.model.WordDetail;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.Text;

import java.util.ArrayList;
import java.util.List;

public class WordXmlParser {
	
	/**
	 * Not used by parse, which fills and returns a new instance on every call. If parsing fails
	 * partway, the fields not yet reached in that instance stay unset.
	 */
	private static WordDetail cachedInfo = new WordDetail();
	
	@SuppressWarnings("unchecked")
	public static WordDetail parse(String xmlString) {
		// This local shadows the static field, so each call fills and returns its own instance.
		WordDetail cachedInfo = new WordDetail();
		try {
			Document document = DocumentHelper.parseText(xmlString);
			Element rootXE = document.getRootElement();
			
			// A missing features, definitions or entry_examples element yields null, and the next
			// call on it throws into the catch below.
			Element features = rootXE.element("features");
			String entry = features.elementText("entry");
			cachedInfo.setEntry(entry);

			Element definitions = rootXE.element("definitions");
			List<Element> definitionList = definitions.elements("definitionList");
			List<WordDetail.Definition> definitionS = new ArrayList<WordDetail.Definition>();
			for(Element definition : definitionList) {
				WordDetail.Definition def = new WordDetail.Definition();
				// elementText gives null for a missing child, so any Definition field can be null.
				def.setDefinition(definition.elementText("definition"));
				def.setImagePath(definition.elementText("imagePath"));
				def.setPos(definition.elementText("pos"));
				definitionS.add(def);
			}
			cachedInfo.setDefinitions(definitionS);
			
			Element entry_examples = rootXE.element("entry_examples");
			List<Element> entryList = entry_examples.elements("exampleList");
			List<String> exampleList = new ArrayList<String>();
			for(Element entryXE : entryList) {
				if(entryXE != null) {
					// Content is walked in document order, so text and tags interleave as in the
					// source. For example, He <i>ran</i> fast becomes the string "He <i>ran</i>
					// fast".
					List<Node> content = entryXE.content();
					StringBuffer exampleContent = new StringBuffer();
					for(Object node : content) {
						// Nodes of type Text add their own text unchanged.
						if(node instanceof Text) {
							String textContent = ((Text) node).getText();
							exampleContent.append(textContent);
						} else if(node instanceof Element) {
							String qualifiedName = ((Element) node).getQualifiedName();
							if(qualifiedName.equals("i")) {
								exampleContent.append("<i>");
								exampleContent.append(((Element) node).getText());
								exampleContent.append("</i>");
							} else if(qualifiedName.equals("br")) {
								exampleContent.append("<br>");
								exampleContent.append(((Element) node).getText());
								exampleContent.append("</br>");
							}
						}
					}
					exampleList.add(exampleContent.toString());
				}
			}
			
			cachedInfo.setExamples(exampleList);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedInfo;
	}

}
