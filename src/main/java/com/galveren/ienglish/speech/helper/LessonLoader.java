/*
 * Builds a Lesson from two files: an encoded text file that maps file names to sentence text, and
 * an encoded XML file that lists roles and sentences. Both files are decoded through
 * FlippedService before parsing. Each RoleItem gets a sequential id from 0, and each SentenceItem
 * is joined to its role through RoleId and to its text through its NetFile name. Any exception
 * that reaches loadLesson's catch makes it return null instead of a partly filled lesson.
 */
package com.galveren.ienglish.speech.helper;

import com.galveren.flippedjxb.sdk.SDKClient;
import com.galveren.flippedjxb.sdk.service.FlippedService;
import com.galveren.flippedjxb.utils.FileUtil;
import com.galveren.ienglish.speech.model.Lesson;
import com.galveren.ienglish.speech.model.Lesson.LessonRole;
import com.galveren.ienglish.speech.model.Lesson.LessonSentence;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载功课
 */
public class LessonLoader {

    /**
     * 加载功课内容
     * @param textPath 文本文件
     * @param xmlPath  XML文件
     * @return 包含功课内容的Lesson
     */
    public static Lesson loadLesson(String lessonId, String textPath, String xmlPath,
            int page, String name, String aliasName, String title) {
        // Lesson id and page are set first, but they are discarded if a later step throws, because
        // lesson then becomes null.
        Lesson lesson = new Lesson();

        try {
            lesson.setLessonId(lessonId);
            lesson.setPage(page);

            // 读取文本
            Map<String, String> textMap = readTextMap(textPath);

            // readFileText puts a "\n" before every line, so the text passed to decode starts with
            // a newline.
            String text = readFileText(xmlPath);
            String xmlRead = SDKClient.getService(FlippedService.class).decode(text);
            Document document = DocumentHelper.parseText(xmlRead);
            // 获取根节点
            Element rootElm = document.getRootElement();
            // 获取Session元素
            Element session = rootElm.element("Session");
            // With no Session element, the lesson is returned with only its id and page set.
            if (session != null) {
                // 获取角色列表
                List roles = session.element("RoleList").elements("RoleItem");
                Map<Integer, LessonRole> rolesMap = null;
                if (roles != null && roles.size() > 0) {
                    List<LessonRole> _roles = new ArrayList<>();
                    rolesMap = new HashMap<>();
                    // Role ids are positions in RoleList order (0, 1, 2, …), and the sentences'
                    // RoleId attributes are matched against these positions.
                    int id = 0;
                    for (Object roleObject : roles) {
                        Element role = (Element) roleObject;
                        String roleName = role.attributeValue("Name");
                        String image = role.elementText("Image");
                        // Keeps only the text after the first backslash, e.g. "pic\boy.png"
                        // becomes "boy.png". With no backslash, indexOf gives -1 and the whole
                        // string is kept.
                        image = image.substring(image.indexOf("\\") + 1);
                        LessonRole lessonRole = new LessonRole(id, roleName, image);
                        _roles.add(lessonRole);
                        rolesMap.put(id, lessonRole);
                        id++;
                    }
                    lesson.setRoles(_roles);
                }

                // 获取内容列表
                List sentences = session.element("SentenceList").elements("SentenceItem");

                if (sentences != null && sentences.size() > 0) {
                    List<LessonSentence> _sentences = new ArrayList<>();

                    for (Object sentenceObject : sentences) {
                        Element sentence = (Element) sentenceObject;
                        String sRoleId = sentence.attributeValue("RoleId");
                        LessonRole role = null;
                        // A missing or empty RoleId leaves the sentence without a role. A
                        // non-empty RoleId needs at least one RoleItem; otherwise rolesMap is
                        // null, the lookup throws, and the load returns null.
                        if (sRoleId != null && !"".equals(sRoleId)) {
                            int roleId = Integer.parseInt(sRoleId);
                            role = rolesMap.get(roleId);
                        }

                        String netFile = sentence.elementText("NetFile");
                        netFile = netFile.substring(netFile.indexOf("\\") + 1);

                        String soundFile = sentence.elementText("SoundFile");
                        soundFile = soundFile.substring(soundFile.indexOf("\\") + 1);
                        // The cache key joins module name, alias, title and net file with no
                        // separator.
                        String cacheKey = name + aliasName + title + netFile;

                        // Content is null when the text file has no entry for this NetFile name.
                        String content = textMap.get(netFile);    // 对应的文本内容
                        LessonSentence lessonSentence = new LessonSentence(cacheKey, role, content, soundFile);

                        _sentences.add(lessonSentence);
                    }
                    lesson.setSentences(_sentences);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            lesson = null;
        }
        return lesson;
    }

    /**
     * Decodes the file, then reads tagged lines that end their tag with "*]". A line containing
     * "*file*]" sets the key, "[*text*]" sets the value, and "[*end*]" stores the pair. For
     * example, "[*file*]a.mp3", "[*text*]Hello.", "[*end*]" maps a.mp3 to "Hello.". The map is
     * null if reading or decoding fails before it is created; a later failure returns the entries
     * stored so far.
     */
    static Map<String, String> readTextMap(String src) {
        Map<String, String> map = null;
        BufferedReader bufferedReader = null;
        StringReader stringReader = null;
        System.out.println("src:" + src);
        String line = "";
        try {
            line = FileUtil.readFile(src);
            String temp = SDKClient.getService(FlippedService.class).decode(line);

            stringReader = new StringReader(temp);
            bufferedReader = new BufferedReader(stringReader);

            line = bufferedReader.readLine();
            map = new HashMap<>();
            String key = null;
            String value = null;
            // 读取文本内容到哈希表
            while (line != null) {
                if (!"".equals(line)) {
                    // A line without "*]" gets indexOf -1, so its tag is just the first character
                    // and its value is the rest of the line.
                    String lineTag = line.substring(0, line.indexOf("*]") + 2);
                    String lineValue = line.substring(line.indexOf("*]") + 2);
                    if (line.contains("*file*]")) {
                        key = lineValue;
                    } else if ("[*text*]".equals(lineTag)) {
                        value = lineValue;
                    } else if ("[*end*]".equals(lineTag)) {
                        // Key and value carry over between entries, so an end tag with no new text
                        // line stores the previous value again.
                        map.put(key, value);
                    }
                }
                line = bufferedReader.readLine();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return map;
    }

    /**
     * Returns the file's lines, each preceded by "\n". It returns "" if the file cannot be opened,
     * and only the lines read so far if reading fails partway.
     */
    private static String readFileText(String src) {
        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(src));
            String line = "";
            result = "";
            while ((line = reader.readLine()) != null) {
                result = result + "\n" + line;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
