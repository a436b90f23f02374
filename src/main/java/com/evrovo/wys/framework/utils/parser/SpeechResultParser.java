/*
 * parse reads the evaluation XML into a DOM, finds the first rec_paper element, takes its first
 * child element as the overall result and chooses the result subclass from the tag enclosing
 * rec_paper. Overall fields come from that element's attributes. line then builds one EvalLine per
 * sentence element beneath it, nesting words, syllables and phones, with number converting each
 * numeric attribute.
 */
package com.evrovo.wys.framework.utils.parser;

import com.evrovo.wys.base.evaluation.EvalLine;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.base.evaluation.EvalWord;
import com.evrovo.wys.base.evaluation.EvalSyllable;
import com.evrovo.wys.base.evaluation.Phonetic;
import com.evrovo.wys.base.evaluation.SentenceResult;
import com.evrovo.wys.base.evaluation.SyllableResult;
import com.evrovo.wys.base.evaluation.WordResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析语音评测的 xml 结果：read_chapter / read_sentence 为整句，read_word 为单词，read_syllable 为音节。
 * 每个 sentence 是一行（EvalLine），其中每个 word 是一个 EvalWord，word 的音节 syll 是 EvalSyllable，音素 phone 是 Phonetic。
 * 分数为 5 分制。无法解析时返回 null。
 */
public class SpeechResultParser {

    public EvalResult parse(String xml) {
        try {
            // The string is encoded as UTF-8 bytes before parsing; a null string, malformed XML or
            // any later exception makes parse return null rather than throw.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            // getElementsByTagName searches all descendants in document order, so the first
            // rec_paper found is used wherever it sits.
            Element paper = first(doc.getDocumentElement(), "rec_paper");
            // firstChild skips text nodes, so whitespace between tags does not hide the overall
            // result element.
            Element total = paper == null ? null : firstChild(paper);
            if (total == null) {
                return null;
            }
            EvalResult result;
            // rec_paper is always found below the root, so its parent is an element; any tag other
            // than read_word or read_syllable yields a SentenceResult.
            String category = ((Element) paper.getParentNode()).getTagName();
            if ("read_word".equals(category)) {
                result = new WordResult();
            } else if ("read_syllable".equals(category)) {
                result = new SyllableResult();
            } else {
                result = new SentenceResult();
            }
            result.text = total.getAttribute("content");
            result.score = number(total, "total_score");
            result.startPos = (int) number(total, "beg_pos");
            result.endPos = (int) number(total, "end_pos");
            // 位置以 10ms 为单位
            result.duration = (result.endPos - result.startPos) * 10;
            result.hasError = "true".equals(total.getAttribute("is_rejected"));
            result.errorInfo = total.getAttribute("except_info");
            // 被拒（乱读）时 errorCode 为异常信息，正常时为空
            result.errorCode = result.hasError ? result.errorInfo : "";
            result.segments = new ArrayList<>();
            // Every sentence element below the overall element is collected, however deeply
            // nested.
            NodeList sentences = total.getElementsByTagName("sentence");
            for (int i = 0; i < sentences.getLength(); i++) {
                result.segments.add(line((Element) sentences.item(i)));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private EvalLine line(Element sentence) {
        EvalLine line = new EvalLine();
        line.text = sentence.getAttribute("content");
        line.beginTime = (int) number(sentence, "beg_pos");
        line.finishTime = (int) number(sentence, "end_pos");
        line.index = (int) number(sentence, "index");
        // Converted to a 100-point scale: 4.35 * 20 = 87 after rounding.
        line.score = Math.round(number(sentence, "total_score") * 20);
        line.words = new ArrayList<>();
        NodeList words = sentence.getElementsByTagName("word");
        for (int i = 0; i < words.getLength(); i++) {
            Element w = (Element) words.item(i);
            EvalWord word = new EvalWord();
            word.text = w.getAttribute("content");
            word.startPos = (int) number(w, "beg_pos");
            word.endPos = (int) number(w, "end_pos");
            word.duration = (word.endPos - word.startPos) * 10;
            // Word scores stay on the raw 5-point scale; ResultFormatter multiplies them by 20
            // when printing.
            word.score = number(w, "total_score");
            // dp_message is the code that ResultFormatter.status turns into a label; 0 means read
            // normally.
            word.status = (int) number(w, "dp_message");
            word.index = (int) number(w, "index");
            word.seqNo = (int) number(w, "global_index");
            word.syllables = new ArrayList<>();
            NodeList sylls = w.getElementsByTagName("syll");
            for (int j = 0; j < sylls.getLength(); j++) {
                Element s = (Element) sylls.item(j);
                EvalSyllable syll = new EvalSyllable();
                syll.text = s.getAttribute("content");
                syll.label = s.getAttribute("symbol");
                syll.startPos = (int) number(s, "beg_pos");
                syll.endPos = (int) number(s, "end_pos");
                // The syllable index is its position within this word, counted from 0, not read
                // from the XML.
                syll.index = j;
                syll.phonetics = new ArrayList<>();
                NodeList phones = s.getElementsByTagName("phone");
                for (int k = 0; k < phones.getLength(); k++) {
                    Element p = (Element) phones.item(k);
                    Phonetic phone = new Phonetic();
                    phone.text = p.getAttribute("content");
                    phone.startPos = (int) number(p, "beg_pos");
                    phone.endPos = (int) number(p, "end_pos");
                    // Positions in 10 ms units become milliseconds: position 35 becomes 350 ms.
                    phone.startTime = phone.startPos * 10;
                    phone.endTime = phone.endPos * 10;
                    syll.phonetics.add(phone);
                }
                word.syllables.add(syll);
            }
            line.words.add(word);
        }
        return line;
    }

    /**
     * A missing attribute comes back from the DOM as an empty string and counts as 0; a
     * non-numeric value throws NumberFormatException, which parse turns into a null result.
     */
    private static float number(Element e, String name) {
        String value = e.getAttribute(name);
        return value.isEmpty() ? 0 : Float.parseFloat(value);
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
