/*
 * Flattens a module-list XML into VoiceItem objects, one per voice element, each carrying its
 * module's name, alias, title and page range. Malformed XML yields an empty list. startPage,
 * endPage and page are parsed as integers, so a missing or non-numeric value throws
 * NumberFormatException out of the method, since only DocumentException is caught.
 */
package com.galveren.ienglish.speech.helper;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.galveren.ienglish.speech.model.VoiceItem;

/**
 * 解析音频列表
 */
public class VoiceListParser {

	/** 
	 * xml文档
	 */
	public static Document document = null;
	
	public static ArrayList<VoiceItem> parse(String xml) {
		ArrayList<VoiceItem> items = new ArrayList<VoiceItem>();
		try {
			List modules = null;
			// Each call replaces the public static document with the newly parsed one.
			document = DocumentHelper.parseText(xml);
			Element rootElm = document.getRootElement();
			// 遍历获取模块列表元素
			Element dwonloadsElm = rootElm.element("moduleList");
			// A missing moduleList makes element() return null, and this call then throws out of
			// the method.
			modules = dwonloadsElm.elements("module");
			Element module;
			for (Object object : modules) {
				module = (Element) object;
				//读取module元素文本
		        String name = module.elementText("name");
		        String aliasName = module.elementText("aliasName");
		        String title = module.elementText("title");
		        String startPage = module.elementText("startPage");
		        String endPage = module.elementText("endPage");
		        
		        Element voicesElm = module.element("voices");
		        List voices = voicesElm.elements("voice");
		        
		        Element voice;
		        // Every voice in a module repeats that module's name, alias, title and page range
		        // in its item.
		        for (Object object2 : voices) {
		        	voice = (Element) object2;
		        	String file = voice.attributeValue("file");
		        	String _title = voice.attributeValue("title");
		        	String page = voice.attributeValue("page");
		        	VoiceItem item = new VoiceItem(name, aliasName, title,
		        				Integer.parseInt(startPage), Integer.parseInt(endPage), 
		        				file, _title, Integer.parseInt(page), false);
		        	items.add(item);
				} 
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return items;
	}
}
