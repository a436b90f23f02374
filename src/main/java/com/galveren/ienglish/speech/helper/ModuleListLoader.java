/*
 * Fetches a module-list XML for a knowledge id through the SDK's ModuleService, checks it with
 * ResponseChecker, parses it with dom4j, and flattens the videos of every module into VideoItem
 * objects. Each item carries its module's position, name, alias and title. Results go into a
 * static list that is replaced on every call and then returned. Any exception is logged, and the
 * items added so far are returned.
 */
package com.galveren.ienglish.speech.helper;

import android.text.TextUtils;
import android.util.Log;

import com.galveren.flippedjxb.sdk.SDKClient;
import com.galveren.flippedjxb.sdk.service.ModuleService;
import com.galveren.ienglish.speech.model.VideoItem;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.List;

public class ModuleListLoader extends BaseLoader {
	/**
	 * Reassigned at the start of each call, so a list returned by an earlier call is not changed
	 * by later loads.
	 */
	private static ArrayList<VideoItem> modules = new ArrayList<VideoItem>();

	public static ArrayList<VideoItem> loadModules(String knowledgeId) {
		
		modules = new ArrayList<VideoItem>();
		// Counts every module element, including ones that add no items. For example, the third
		// module gets moduleIndex 2 even if the first module had only music videos.
		int index = 0;
		try {
			String moduleResult = SDKClient.getService(ModuleService.class).getModuleListXml(knowledgeId);
			ResponseChecker.check(moduleResult);
			Document document = DocumentHelper.parseText(moduleResult);
			Element rootXE = document.getRootElement();

			Element moduleList = rootXE.element("moduleList");
			List<Element> moduleXEList = moduleList.elements("module");
			for (Element moduleXE : moduleXEList) {
				if (moduleXE != null) {
					VideoItem item = null;
					String name = moduleXE.elementText("name");
					String aliasName = moduleXE.elementText("aliasName");
					String title = moduleXE.elementText("title");
					if(title == null) {
						title = "";
					}
					Element videos = moduleXE.element("videos");
					List<Element> videoList = videos.elements("video");
					for (Element video : videoList) {
						if (video != null) {
							String file = video.attributeValue("file");
							String duration = video.attributeValue("duration");
							String videoTitle = video.attributeValue("title");
							String music = video.attributeValue("music");
							// Only videos whose music attribute is absent or empty become items;
							// the others are skipped.
							if (TextUtils.isEmpty(music)) {
								item = new VideoItem();
								item.setModuleIndex(index);
								item.setModuleName(name);
								item.setAliasName(aliasName);
								item.setModuleTitle(title);
								item.setFile(file);
								// The duration attribute is multiplied by 1000, so "90" becomes
								// 90000. A missing or non-numeric value throws here, which ends
								// the whole loop with only the earlier items kept.
								item.setDuration(Long.parseLong(duration) * 1000);
								item.setVideoTitle(videoTitle);
								modules.add(item);
							}
						}
					}
				}
				index++;
			}

		} catch (Exception e) {
			Log.e("wk", e.toString());
			e.printStackTrace();
		}
		
		return modules;
	}

}
