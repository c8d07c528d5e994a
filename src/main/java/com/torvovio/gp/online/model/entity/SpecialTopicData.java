/*
 * A Gson holder for a home topic row. Unlike most entities, its mangas list and each manga's
 * fields have setters, so a row can be rebuilt or trimmed after parsing. endPosition is the one
 * field Gson never touches.
 */
package com.torvovio.gp.online.model.entity;

import java.util.List;

/**
 * A home topic row and its mangas.
 */
public class SpecialTopicData {
    private int id;
    private String title;
    private List<MangasBean> mangas;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<MangasBean> getMangas() {
        return mangas;
    }

    /**
     * Replaces the list reference itself. Code that kept an earlier getMangas result still holds
     * the old list.
     */
    public void setMangas(List<MangasBean> mangas) {
        this.mangas = mangas;
    }

    public static class MangasBean {
        private String id;
        private String title;
        private String editor_subtitle;
        private String img_url;
        /**
         * transient, so Gson skips it. It holds a locally set position and is 0 until
         * setEndPosition is called.
         */
        private transient int endPosition;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEditor_subtitle() {
            return editor_subtitle;
        }

        public void setEditor_subtitle(String editor_subtitle) {
            this.editor_subtitle = editor_subtitle;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public void setEndPosition(int endPosition) {
            this.endPosition = endPosition;
        }
    }
}
