/*
 * Nests articles in groups: news is a list of groups, each group's cts is a list of articles, and
 * each article carries its cover pictures.
 */
package com.daltedex.feedsnews.model.api.response;

import java.util.List;

/**
 * The news server's answer: its articles.
 */
public class NewsResponse {
    public List<NewsBean> news;

    public static class NewsBean {
        public List<CtsBean> cts;

        /** An article: title, source, page, and its cover pictures (and how many there are). */
        public static class CtsBean {
            private String title;
            private String source;
            private String url;
            /**
             * Given alongside the picture list; the feed adapter chooses a card by this count, not
             * by the list's size, so the two may differ.
             */
            private int cover_image_count;
            private List<CoverImageUrlBean> cover_image_urls;

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getUrl() {
                return url;
            }

            public int getCoverImageCount() {
                return cover_image_count;
            }

            public List<CoverImageUrlBean> getCoverImageUrls() {
                return cover_image_urls;
            }

            @Override
            public boolean equals(Object other) {
                // Two articles are equal only when both have the same non-null url; title, source
                // and pictures play no part.
                return other instanceof CtsBean && url != null && url.equals(((CtsBean) other).url);
            }

            @Override
            public int hashCode() {
                // Hashed from the url alone, which matches equals; a null url hashes to 0.
                return url == null ? 0 : url.hashCode();
            }

            /** A cover picture and its size. */
            public static class CoverImageUrlBean {
                private String img_url;
                private int w;
                private int h;

                public String getImg_url() {
                    return img_url;
                }

                public int getW() {
                    return w;
                }

                public int getH() {
                    return h;
                }
            }
        }
    }
}
