/*
 * Holds server notices and picks which ones to show. A notice with OpenNum 0 is always shown; any
 * other is shown only while AccountCache does not record it as already popped up.
 */
package com.brilatra.sdk.net.model;

import com.brilatra.sdk.account.AccountCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeList {

    private List<Notice> notices;

    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    public List<Notice> getVisibleNotices(){
        // Returns null, not an empty list, when there are no notices, so callers must check for
        // null. Otherwise it returns a new list in the original order.
        if (notices == null || notices.size() <= 0) {
            return null;
        }
        List<Notice> visibleNotices = new ArrayList<Notice>();
        for (Notice notice : notices) {
            if (notice.isAlwayOpen()) {
                visibleNotices.add(notice);
            } else if (!AccountCache.getInstance().isNoticeAlreadyPopup(notice.getNoticeId())) {
                visibleNotices.add(notice);
            }
        }
        return visibleNotices;
    }
    public static class Notice implements Serializable{

        private String NoticeId;
        private String Info;
        /**
         * Defaults to 0, so a notice whose open count is never set is treated as always open.
         */
        private int OpenNum = 0;
        private String noticeTitle;

        public boolean isAlwayOpen(){
            return OpenNum == 0;
        }

        public String getNoticeId() {
            return NoticeId;
        }

        public void setNoticeId(String noticeId) {
            NoticeId = noticeId;
        }

        public String getInfo() {
            return Info;
        }

        public void setInfo(String info) {
            Info = info;
        }

        public int getOpenNum() {
            return OpenNum;
        }

        public void setOpenNum(int openNum) {
            OpenNum = openNum;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        @Override
        public String toString() {
            return "Notice{" +
                    "NoticeId='" + NoticeId + '\'' +
                    ", Info='" + Info + '\'' +
                    ", OpenNum=" + OpenNum +
                    ", noticeTitle='" + noticeTitle + '\'' +
                    '}';
        }
    }
}
