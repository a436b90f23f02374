/*
 * Parses XML text for a book reader into bean objects: a page layout with click-read areas, menus,
 * translation, word and grammar areas plus lookup maps; a list of modules; book page counts;
 * speech-read hotspots; and a list of entries from a musicVideo element. Each method parses its
 * input with DocumentHelper.parseText and stores the result in the shared static doc field, which
 * then reads its root element. File paths for audio, pdf and page images join rootPath with
 * strings passed through the a_2 service from SDKClient. getLayoutXml returns null on any failure,
 * while getUnitXml, getBookXml and getSpeechReadXml let DocumentException reach the caller.
 */
package com.galveren.ienglish.book.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galveren.flippedjxb.sdk.SDKClient;
import com.galveren.flippedjxb.sdk.dn.a_2;
import com.galveren.flippedjxb.utils.FileUtil;
import com.galveren.ienglish.book.bean.bookinfo.BookInfo;
import com.galveren.ienglish.book.bean.bookinfo.ClickReadAttrEntity;
import com.galveren.ienglish.book.bean.bookinfo.FanyiAttrEntity;
import com.galveren.ienglish.book.bean.bookinfo.IEnglishBean;
import com.galveren.ienglish.book.bean.bookinfo.MenuAttriEntity;
import com.galveren.ienglish.book.bean.bookinfo.MenuItemAttrEntity;
import com.galveren.ienglish.book.bean.bookinfo.ModuleEntity;
import com.galveren.ienglish.book.bean.bookinfo.SpeechReadEntity;
import com.galveren.ienglish.book.bean.bookinfo.WordAttrEntity;
import com.galveren.ienglish.book.bean.bookinfo.YyzsAttrEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

//解析xml
public class XmlParser {
    /**
     * Every parsing method overwrites this with the document it has just parsed, so it only holds
     * the latest one.
     */
    public static Document doc = null;

    //页面布局的解析
    public static IEnglishBean getLayoutXml(String xmlNr, String rootPath, String yypcPath, String book_module_id) {
        // Builds an IEnglishBean from page layout XML. The background file name picks the
        // click-read format: "jh" pages use block elements given as corner points, while "1l" and
        // "3l" pages use clickRead and translate elements given as x, y, width and height. Any
        // exception, such as a missing element or a non-numeric attribute, is logged and the
        // method returns null.
        String bgImagePath = null;
        String bgName = null;
        ArrayList<ClickReadAttrEntity> crList = new ArrayList<ClickReadAttrEntity>();
        ArrayList<MenuAttriEntity> mList = new ArrayList<MenuAttriEntity>();
        ArrayList<FanyiAttrEntity> fanyiList = new ArrayList<FanyiAttrEntity>();
        ArrayList<WordAttrEntity> wordList = new ArrayList<WordAttrEntity>();
        ArrayList<YyzsAttrEntity> grammarList = new ArrayList<YyzsAttrEntity>();
        Map<String, String[]> grammarMap = new HashMap<String, String[]>();
        Map<String, String> fanyiMap = new HashMap<String, String>();

        try {
            doc = DocumentHelper.parseText(xmlNr);

            Element rootElement = doc.getRootElement();
            Element bgElement = rootElement.element("background");
            bgName = bgElement.attributeValue("file");
            // The page image name swaps "swf" for "jpg", so "p12.swf" becomes "p12.jpg". Then
            // "jpgPage/p12.jpg" is passed through c32 and appended to rootPath.
            bgImagePath = rootPath + SDKClient.getService(a_2.class).c32("jpgPage/" + bgName.replace("swf", "jpg"));

            // "jh" is tested first, so a name that also contains "1l" takes this branch. A name
            // containing none of the three markers adds no click-read areas, though menus and the
            // other elements are still read.
            if (bgName.contains("jh")) {
                Element blockInfosElement = rootElement.element("blockInfos");
                List<Element> blockList = blockInfosElement.elements("block");
                for (Element block : blockList) {
                    // Only blocks with visible="1" become areas. The point attribute holds two
                    // corners x1,y1,x2,y2, so width and height are differences: "10,20,110,60"
                    // gives x 10, y 20, width 100 and height 40.
                    if ("1".equals(block.attributeValue("visible"))) {
                        String[] temp = block.attributeValue("point").split(",");
                        ClickReadAttrEntity cra = new ClickReadAttrEntity();
                        cra.setCid(block.attributeValue("code"));
                        cra.setX(Integer.parseInt(temp[0]));
                        cra.setY(Integer.parseInt(temp[1]));
                        cra.setWidth(Integer.parseInt(temp[2]) - Integer.parseInt(temp[0]));
                        cra.setHeight(Integer.parseInt(temp[3]) - Integer.parseInt(temp[1]));
                        String[] files = block.attributeValue("goto").split(":");
                        String fileName = files[0].substring(files[0].lastIndexOf("\\") + 1, files[0].length()).trim();
                        cra.setText(rootPath + SDKClient.getService(a_2.class).c16(book_module_id) + "/" +  SDKClient.getService(a_2.class).c32("data/" + book_module_id + "/audio/" + fileName));
                        crList.add(cra);
                    }
                }
            } else if (bgName.contains("1l") || bgName.contains("3l")) {
                List<Element> clickRead = rootElement.elements("clickRead");
                for (int i = 0; i < clickRead.size(); i++) {
                    String name = clickRead.get(i).attributeValue("text");
                    // A clickRead element with no text is skipped. Otherwise ".mp3" is appended
                    // when missing, so "u1" becomes "u1.mp3".
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (!name.endsWith(".mp3")) {
                        name += ".mp3";
                    }
                    ClickReadAttrEntity cra = new ClickReadAttrEntity();
                    cra.setCid(clickRead.get(i).attributeValue("cid"));
                    cra.setX(Integer.parseInt(clickRead.get(i).attributeValue("x")));
                    cra.setY(Integer.parseInt(clickRead.get(i).attributeValue("y")));
                    cra.setWidth(Integer.parseInt(clickRead.get(i).attributeValue("width")));
                    cra.setHeight(Integer.parseInt(clickRead.get(i).attributeValue("height")));
                    cra.setText(rootPath + SDKClient.getService(a_2.class).c16(book_module_id) + "/" +  SDKClient.getService(a_2.class).c32("data/" + book_module_id + "/audio/" + name));
                    crList.add(cra);
                    int x = Integer.parseInt(clickRead.get(i).attributeValue("x"));
                    int y = Integer.parseInt(clickRead.get(i).attributeValue("y"));
                    int width = Integer.parseInt(clickRead.get(i).attributeValue("width"));
                    int height = Integer.parseInt(clickRead.get(i).attributeValue("height"));
                    if (x == 307 && y == 272 && width == 28 && height == 11) {
                        Log.i("cifcif", cra.getText());
                    }
                }

                // A translate element also becomes a click-read area, named "<cid>.mp3", but only
                // when that audio file exists on disk. The same elements are read again below as
                // translation areas, whether or not the file exists.
                List<Element> translate = rootElement.elements("translate");
                for (Element block : translate) {
                    String path = rootPath + SDKClient.getService(a_2.class).c16(book_module_id) + "/" +  SDKClient.getService(a_2.class).c32("data/" + book_module_id + "/audio/"
                            + block.attributeValue("cid") + ".mp3");
                    if (FileUtil.exists(path)) {
                        int x = Integer.parseInt(block.attributeValue("x"));
                        int y = Integer.parseInt(block.attributeValue("y"));
                        int width = Integer.parseInt(block.attributeValue("width"));
                        int height = Integer.parseInt(block.attributeValue("height"));
                        ClickReadAttrEntity cra = new ClickReadAttrEntity();
                        cra.setCid(block.attributeValue("cid"));
                        cra.setX(x);
                        cra.setY(y);
                        cra.setWidth(width);
                        cra.setHeight(height);
                        cra.setText(path);
                        crList.add(cra);
                    }
                }
            }


            // Each menu becomes one MenuAttriEntity. Its position and size are set inside the item
            // loop, so a menu with no items is added with default values. The hit box is a fixed
            // 60x60 moved 30 left and 10 up from the menu point: x 200, y 100 gives a box at 170,
            // 90.
            List<Element> menuList = rootElement.elements("menu");
            for (Element menu : menuList) {
                MenuAttriEntity m = new MenuAttriEntity();
                ArrayList<MenuItemAttrEntity> miList = new ArrayList<MenuItemAttrEntity>();
                String cid = menu.attributeValue("cid");

                int x = Integer.parseInt(menu.attributeValue("x"));
                int y = Integer.parseInt(menu.attributeValue("y"));

                List<Element> menuItem = menu.elements("item");
                for (Element item : menuItem) {
                    MenuItemAttrEntity mi = new MenuItemAttrEntity();
                    mi.setCid(item.attributeValue("cid"));
                    mi.setName(item.attributeValue("name"));
                    mi.setEid(bgName);
                    mi.setAction(item.attributeValue("action"));
                    mi.setVersion(item.attributeValue("version"));
                    mi.setText(item.attributeValue("text"));

                    // The item file depends on action and name. "PlayFlash" with "播放动画" keeps the
                    // bare file name with ".swf" changed to ".mp4". "PlayFlash" with "导教" points
                    // into the module's pdf folder. The four reading actions store a folder, and
                    // every other action points into the audio folder. A missing action attribute
                    // makes equals throw, and the whole method returns null.
                    if (item.attributeValue("action").equals("PlayFlash") && item.attributeValue("name").equals("播放动画")) {
                        mi.setFile(item.attributeValue("file").replace(".swf", ".mp4").toString());
                    } else if (item.attributeValue("action").equals("PlayFlash") && item.attributeValue("name").equals("导教")) {
                        mi.setFile(rootPath + SDKClient.getService(a_2.class).c16(book_module_id) + "/" +   SDKClient.getService(a_2.class).c32("data/" + book_module_id + "/pdf/"
                                + item.attributeValue("file")));

                    } else if (item.attributeValue("action").equals("FollowRead") || item.attributeValue("action").equals("Read")
                            || item.attributeValue("action").equals("RolePlay") || item.attributeValue("action").equals("Recite")) {
                        String path = item.attributeValue("file");
                        // The folder is the file text before its first "/", so "dialog1/a.xml"
                        // gives "dialog1". A file with no "/" makes substring throw, and the
                        // method returns null.
                        String folderName = path.substring(0, path.indexOf("/"));

                        mi.setYypc_path(yypcPath);
                        mi.setRoot_path(rootPath);
                        mi.setModule_name(book_module_id);
                        mi.setFolder_name(folderName);
                        mi.setFile(folderName);
                    } else {
                        mi.setFile(rootPath + SDKClient.getService(a_2.class).c16(book_module_id) + "/" +  SDKClient.getService(a_2.class).c32("data/" + book_module_id + "/audio/"
                                + item.attributeValue("file")));
                    }
                    // Setting the menu's fields for each item repeats the same values; the list
                    // handed over is the growing miList.
                    miList.add(mi);
                    m.setCid(cid);
                    m.setX(x - 30);
                    m.setY(y - 10);
                    m.setHeight(60);
                    m.setWidth(60);
                    m.setMenuItemList(miList);
                }
                mList.add(m);
            }


            // This list stays in scope for the sql section below.
            List<Element> translate = rootElement.elements("translate");
            for (Element block : translate) {
                FanyiAttrEntity fanyi = new FanyiAttrEntity();
                fanyi.setCid(block.attributeValue("cid"));
                fanyi.setX(Integer.parseInt(block.attributeValue("x")));
                fanyi.setY(Integer.parseInt(block.attributeValue("y")));
                fanyi.setWidth(Integer.parseInt(block.attributeValue("width")));
                fanyi.setHeight(Integer.parseInt(block.attributeValue("height")));
                fanyiList.add(fanyi);

            }


            List<Element> word = rootElement.elements("word");
            for (Element block : word) {
                WordAttrEntity wordEntity = new WordAttrEntity();
                wordEntity.setCid(block.attributeValue("cid"));
                wordEntity.setX(Integer.parseInt(block.attributeValue("x")));
                wordEntity.setY(Integer.parseInt(block.attributeValue("y")));
                wordEntity.setWidth(Integer.parseInt(block.attributeValue("width")));
                wordEntity.setHeight(Integer.parseInt(block.attributeValue("height")));
                wordEntity.setText(block.attributeValue("text"));
                wordList.add(wordEntity);
            }

            List<Element> grammar = rootElement.elements("grammar");
            for (Element block : grammar) {
                YyzsAttrEntity yyzs = new YyzsAttrEntity();
                yyzs.setCid(block.attributeValue("cid"));
                yyzs.setX(Integer.parseInt(block.attributeValue("x")));
                yyzs.setY(Integer.parseInt(block.attributeValue("y")));
                yyzs.setWidth(Integer.parseInt(block.attributeValue("width")));
                yyzs.setHeight(Integer.parseInt(block.attributeValue("height")));
                grammarList.add(yyzs);
            }

            // The optional sql element fills two maps. tranSql maps cid to des in fanyiMap, and
            // graSql maps cid to {text, des} in grammarMap. A duplicate cid keeps the last value.
            Element sql = rootElement.element("sql");
            if (sql != null) {
                List<Element> fan_list = sql.elements("tranSql");
                List<Element> grammar_list = sql.elements("graSql");

                if (translate != null) {
                    for (Element block : fan_list) {
                        fanyiMap.put(block.attributeValue("cid"), block.attributeValue("des"));
                    }
                }

                if (grammar_list != null) {
                    for (Element block : grammar_list) {
                        grammarMap.put(block.attributeValue("cid"), new String[]{block.attributeValue("text"),
                                block.attributeValue("des")});
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XmlParser", "getLayoutXml failed", e);
            return null;
        }
        return new IEnglishBean(bgImagePath, bgName, grammarMap, fanyiMap, crList, mList, fanyiList, wordList, grammarList);
    }


    //解析单元信息
    public static ArrayList<ModuleEntity> getUnitXml(String xmlnr) throws DocumentException {
        // The moduleobj text is a "|"-separated list of "n,n,name" records. Each record becomes a
        // ModuleEntity built from its third field followed by its first two as ints, so
        // "1,5,Unit1|6,10,Unit2" gives two entities. A record with fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        doc = DocumentHelper.parseText(xmlnr);
        Element rootElement = doc.getRootElement();
        String label = rootElement.elementText("moduleobj");

        String[] temp = label.split("\\|");
        ArrayList<ModuleEntity> list = new ArrayList<>();
        for (String a : temp) {
            String[] b = a.split(",");
            list.add(new ModuleEntity(b[2], Integer.parseInt(b[0]), Integer.parseInt(b[1])));
        }
        return list;
    }

    // bookinfo.xml文件解析
    public static BookInfo getBookXml(String xmlnr) throws DocumentException {
        Map<Integer, String> pageNameMap = new HashMap<>();
        // All counts come from child element text, and a missing element makes parseInt throw
        // NumberFormatException.
        doc = DocumentHelper.parseText(xmlnr);
        Element rootElement = doc.getRootElement();
        int total = Integer.parseInt(rootElement.elementText("totalpages")); //绝对页数
        int coverpage = Integer.parseInt(rootElement.elementText("coverpages")); //封面页数
        int contentpages = Integer.parseInt(rootElement.elementText("contentpages"));
        // Body pages are what remain after cover and contents pages: total 100, cover 2 and
        // contents 4 gives 94.
        int bodypage = total - coverpage - contentpages; // 内容页数量

        // Two pages are added to the total after bodypage is computed, so bodypage uses the raw
        // total while forth uses the adjusted one.
        total += 2; //实际页数

        // With the numbers above, total becomes 102 and forth is 102 - 2 - 1 = 99.
        int forth = total - coverpage - 1; //把封底的推算出来
        String pageName = rootElement.elementText("pagename");
        // pagename is a "|"-separated list of "number,name" pairs, so "1,Cover|2,Contents" maps 1
        // to "Cover" and 2 to "Contents". A repeated number keeps the last name.
        String[] split = pageName.split("\\|");
        for (String item : split) {
            String[] pageItem = item.split(",");
            pageNameMap.put(Integer.parseInt(pageItem[0]), pageItem[1]);
        }
        // The stored width is halved, so a width of 1600 gives a page width of 800.
        int pageWidth = Integer.parseInt(rootElement.elementText("width")) / 2;
        int pageHeight = Integer.parseInt(rootElement.elementText("height"));

        return new BookInfo(pageNameMap, total, coverpage, contentpages, bodypage, forth, pageWidth, pageHeight);
    }


    //解析语音点读xml
    public static ArrayList<SpeechReadEntity> getSpeechReadXml(String xmlPath, String rootPath, String xmlStr, String module_name) throws DocumentException {
        // Each SRead element's point attribute is a ";"-separated list of "x,y,a,b" groups. Each
        // group becomes its own entity that shares the element's mp3 path, sequenced number and
        // translate text.
        ArrayList<SpeechReadEntity> list = new ArrayList<>();
        doc = DocumentHelper.parseText(xmlStr);
        Element rootElement = doc.getRootElement();
        String pageFullName = rootElement.attributeValue("pageFullName");

        List<Element> sReadList = rootElement.elements("SRead");
        for (Element sRead : sReadList) {
            String atr = sRead.attributeValue("point");
            String[] temp = atr.split(";");
            for (String point : temp) {
                SpeechReadEntity sreadEntity = new SpeechReadEntity();
                sreadEntity.setMp3(rootPath + SDKClient.getService(a_2.class).c16(module_name) + "/" + SDKClient.getService(a_2.class).c32("data/" + module_name + "/audio/"
                        + sRead.attributeValue("mp3")));
                sreadEntity.setSequenced(Integer.parseInt(sRead.attributeValue("sequenced")));
                sreadEntity.setTranslate(sRead.attributeValue("translate"));

                String[] points = point.split(",");
                sreadEntity.setX(Integer.parseInt(points[0]));
                sreadEntity.setY(Integer.parseInt(points[1]));

                // xmlPath is only checked here. When it contains "jh", a and b are a second corner
                // and are turned into width and height as in the layout parser. Otherwise they are
                // used directly as width and height.
                if (xmlPath.contains("jh")) {
                    sreadEntity.setWidth(Integer.parseInt(points[2]) - Integer.parseInt(points[0]));
                    sreadEntity.setHeight(Integer.parseInt(points[3]) - Integer.parseInt(points[1]));
                } else {

                    sreadEntity.setWidth(Integer.parseInt(points[2])); //width
                    sreadEntity.setHeight(Integer.parseInt(points[3])); //height
                }
                // The cid is the root pageFullName with "page" removed, so "page12" becomes "12".
                // Every entity from one document shares it.
                sreadEntity.setCid(pageFullName.replace("page", ""));

                int x = Integer.parseInt(points[0]);
                int y = Integer.parseInt(points[1]);
                int width = Integer.parseInt(points[2]);
                int height = Integer.parseInt(points[3]);
                if (x == 307 && y == 272 && width == 28 && height == 11) {
                }


                list.add(sreadEntity);
            }
        }
        // Entities are sorted by SpeechReadEntity's natural ordering, whatever the order of the
        // SRead elements.
        Collections.sort(list);
        return list;
    }

    public static ArrayList<String> getBookExtXml(String xmlPath) {
        //返回数据
        ArrayList<String> bookArray = new ArrayList<>();
        try {
            // The argument is parsed directly as XML text, not opened as a file.
            doc = DocumentHelper.parseText(xmlPath);
            Element rootElement = doc.getRootElement();
            String bookId = rootElement.elementText("bookid");
            String musicVideo = rootElement.elementText("musicVideo");

            // musicVideo is split on "|" into the returned list. A parse error is printed and an
            // empty list is returned. A missing musicVideo element makes split throw a
            // NullPointerException, which is not caught here.
            String[] musics = musicVideo.split("\\|");
            for (String music : musics) {
                bookArray.add(music);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return bookArray;
    }
}
