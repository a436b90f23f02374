// Stand-in for XmlResultParser of iFlytek's ISE result demo (not served): reads the XML result of
// an evaluation (xml_result > read_xxx > rec_paper > read_chapter > sentence > word) into a
// Result. A text that is not such XML gives a rejected, empty Result.
package com.iflytek.ise.result.xml;

import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.entity.Sentence;
import com.iflytek.ise.result.entity.Word;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlResultParser {

    public Result parse(String xml) {
        Result result = new Result();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element chapter = (Element) root.getElementsByTagName("read_chapter").item(0);
            result.category = ((Element) chapter.getParentNode().getParentNode()).getTagName();
            result.content = chapter.getAttribute("content");
            result.except_info = chapter.getAttribute("except_info");
            result.is_rejected = Boolean.parseBoolean(chapter.getAttribute("is_rejected"));
            result.total_score = Float.parseFloat(chapter.getAttribute("total_score"));
            NodeList sentences = chapter.getElementsByTagName("sentence");
            for (int i = 0; i < sentences.getLength(); i++) {
                Element s = (Element) sentences.item(i);
                Sentence sentence = new Sentence();
                sentence.content = s.getAttribute("content");
                sentence.beg_pos = Integer.parseInt(s.getAttribute("beg_pos"));
                sentence.end_pos = Integer.parseInt(s.getAttribute("end_pos"));
                sentence.total_score = Float.parseFloat(s.getAttribute("total_score"));
                NodeList words = s.getElementsByTagName("word");
                for (int j = 0; j < words.getLength(); j++) {
                    Element w = (Element) words.item(j);
                    Word word = new Word();
                    word.content = w.getAttribute("content");
                    word.beg_pos = Integer.parseInt(w.getAttribute("beg_pos"));
                    word.end_pos = Integer.parseInt(w.getAttribute("end_pos"));
                    word.dp_message = Integer.parseInt(w.getAttribute("dp_message"));
                    word.total_score = Float.parseFloat(w.getAttribute("total_score"));
                    sentence.words.add(word);
                }
                result.sentences.add(sentence);
            }
        } catch (Exception e) {
            result = new Result();
            result.is_rejected = true;
        }
        return result;
    }
}
