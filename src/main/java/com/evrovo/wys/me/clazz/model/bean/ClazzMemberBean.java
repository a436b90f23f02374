package com.evrovo.wys.me.clazz.model.bean;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * A page of class members (obj of clazz/clazzMemberList): the member count and the members in the
 * order they joined.
 */
public class ClazzMemberBean {
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member. Members sort by name in pinyin order.
     */
    public static class ListBean implements Comparable<ListBean> {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        @Override
        public int compareTo(ListBean other) {
            return Collator.getInstance(Locale.CHINA).compare(name == null ? "" : name, other.name == null ? "" : other.name);
        }
    }
}
