/*
 * Turns a module-list XML response into LessonModule objects, each holding ModuleWord items built
 * from its word elements' text attribute. The response first goes through ResponseChecker.check.
 * Parse errors are printed, and the modules built before the error are returned. A fresh list is
 * assigned to the static field on every call.
 */
package com.galveren.ienglish.speech.helper;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.galveren.ienglish.speech.model.LessonModule;
import com.galveren.ienglish.speech.model.ModuleWord;

public class LessonModuleParser {

	/**
	 * Holds the list built by the most recent parse call.
	 */
	private static ArrayList<LessonModule> modules = new ArrayList<LessonModule>();
	
	public static ArrayList<LessonModule> parse(String xml) {
		ResponseChecker.check(xml);
		
		modules = new ArrayList<LessonModule>();
		try {
			List modulesList = null;
			Document document = DocumentHelper.parseText(xml);
			Element rootElm = document.getRootElement();
			Element dwonloadsElm = rootElm.element("moduleList");
			modulesList = dwonloadsElm.elements("module");
			// moduleIndex advances once per module element and wordIndex once per added word, so
			// each ModuleWord records its position. For example, the third word of the second
			// module gets indexes 1 and 2.
			int moduleIndex = 0;
			for (Object object : modulesList) {
				Element module = (Element) object;
				if (module != null) {
					// 生成模块对象
					LessonModule lessonModule = new LessonModule();
					String name = module.elementText("name");
					String alias = module.elementText("aliasName");
					String title = module.elementText("title");
					
					lessonModule.setName(name);
					lessonModule.setAliasName(alias);
					lessonModule.setTitle(title);
					// 模块单词列表
					List<ModuleWord> words = new ArrayList<ModuleWord>();
					// A module with no words element makes element() return null and this call
					// throw. Parsing stops there and the earlier modules are returned.
					Element wordElm = module.element("words");
					List wordsList = wordElm.elements("word");
					int wordIndex = 0;
					for (Object wordObj : wordsList) {
						Element word = (Element) wordObj;
						if (word != null) {
							String wordText = word.attributeValue("text");
							ModuleWord moduleWord = new ModuleWord();
							moduleWord.setModuleIndex(moduleIndex);
							moduleWord.setWordIndex(wordIndex);
							moduleWord.setModuleName(name);
							moduleWord.setTitle(title);
							moduleWord.setAliasName(alias);
							moduleWord.setText(wordText);
							words.add(moduleWord);
							
							wordIndex++;
						}
					}
					lessonModule.setWords(words);
					// 添加到模块列表中
					modules.add(lessonModule);
				}
				moduleIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modules;
	}
	
}
