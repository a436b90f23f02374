/*
 * Reads a units.xml file from a book's download folder, passes its text through the a_2 service's
 * j and parses the result. It then flattens the module and unit tree into three parallel lists of
 * display names, start pages and hasUnit flags. The static lists hold the result of the latest
 * call, and each call replaces them. The mark argument chooses which list is returned.
 */
package com.galveren.ienglish.book.utils;

import com.galveren.flippedjxb.sdk.SDKClient;
import com.galveren.flippedjxb.sdk.dn.a_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlUnits {
    /**
     * These three lists stay index-aligned: row i in each describes the same module or unit. Unit
     * rows carry an empty hasUnit flag.
     */
    private static ArrayList<String> mainList;
    private static ArrayList<String> pageList;
    private static ArrayList<String> hasUnitsList;

    /**
     * 本方法是给外部类提供接口，来获取units.xml中的参数配置信息
     *
     * @param mark          标识符：1 总名称标识 2页码标识 其他 是否有单元标识
     * @param currentBookId 书本id
     * @param root_path     根路径
     * @return ArrayList<String> 依据mark的值返回对应的list
     */
    public static ArrayList<String> getMainList(int mark, String currentBookId, String root_path) {
        mainList = new ArrayList<String>();
        pageList = new ArrayList<String>();
        hasUnitsList = new ArrayList<String>();
        // The path joins root_path with c32("bookDown"), the platform separator, c32(book id), "/"
        // and c32("units.xml").
        String path = root_path + SDKClient.getService(a_2.class).c32("bookDown") + File.separator + SDKClient.getService(a_2.class).c32(currentBookId) + "/" + SDKClient.getService(a_2.class).c32("units.xml");
        return unitName(path, mark);
    }

    private static ArrayList<String> unitName(String path, int mark) {
        mainList = new ArrayList<String>();
        pageList = new ArrayList<String>();
        hasUnitsList = new ArrayList<String>();
        try {
            // The file text goes through j before parsing, and parseText only receives j's result.
            String strFile = readFile(path);
            String strJm = SDKClient.getService(a_2.class).j(strFile);
            Document doc = DocumentHelper.parseText(strJm);
            Element rootElement = doc.getRootElement();
            Element moduleList = rootElement.element("moduleList");
            List<Element> moduleElementList = moduleList.elements("module");
            for (Element module : moduleElementList) {
                if (null != module) {
                    String moduleName = module.elementText("name");
                    String hasUnit = module.elementText("hasUnit");
                    String stratPage = module.elementText("startPage");
                    String title = module.elementText("title");
                    if (title != null) {
                        // A module row shows its name, plus two spaces and its title when a title
                        // element exists. Its units follow straight after it, indented four
                        // spaces.
                        mainList.add(moduleName + "  " + title);
                    } else {
                        mainList.add(moduleName);
                    }
                    hasUnitsList.add(hasUnit);
                    pageList.add(stratPage);
                    //有单元模块名
                    if (hasUnit.equals("1")) {
                        Element units = module.element("units");
                        if (null != units) {
                            List<Element> UnitElementList = units.elements("unit");
                            for (Element unit : UnitElementList) {
                                if (null != unit) {
                                    String unitName = unit.elementText("name");
                                    String unitTitle = unit.elementText("title");
                                    String unitStartPage = unit.elementText("startPage");
                                    mainList.add("    " + unitName + " " + unitTitle);
                                    hasUnitsList.add("");
                                    pageList.add(unitStartPage);
                                }
                            }
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            mainList.clear();
            pageList.clear();
            hasUnitsList.clear();
        } catch (Exception e) {
            e.printStackTrace();
            mainList.clear();
            pageList.clear();
            hasUnitsList.clear();
        }
        // mark 1 returns names, mark 2 returns start pages, and any other value returns hasUnit
        // flags.
        if (mark == 1) {
            return mainList;
        } else if (mark == 2) {
            return pageList;
        } else {
            return hasUnitsList;
        }
    }


    /**
     * 读取文件内容
     *
     * @param path
     * @return
     */
    private static String readFile(String path) {
        // Each line is prefixed with "\n", so the result starts with a newline and has no trailing
        // one. If reading throws, whatever was read so far is returned, or "" if nothing was read.
        String temp = "";
        String line;
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            while ((line = br.readLine()) != null) {
                temp += ("\n" + line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
}
