/*
 * Models one community post or reply as a Serializable bean: author and origin Member objects,
 * text and status-flag strings, int counters, attached audio and video entries, and two lists of
 * nested Conversation objects that can form a reply tree. Most accessors store and return values
 * unchanged; getSendtime trims the stored string and getValidName turns the valid flag into a
 * display label. The Member objects and the two Conversation lists are created eagerly, while the
 * audio and video lists start as null.
 */
package com.dorvinor.health.android.entity.community;

import com.dorvinor.health.android.entity.member.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Conversation implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across compatible class changes; changing
     * it makes data serialized under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8993837578257153567L;
    /**
     * Both Member fields start as fresh objects, so getMember and getOriginMember return non-null
     * unless a setter passes null.
     */
    private Member member = new Member();
    private Member originMember =new Member();
    private String id;
    private String originid;
    private String userid1;
    private String sendtime;
    private String readcls;
    private String information;
    private int commenttotal;
    private int praisetotal;
    private int collectiontotal;
    private String validcls;
    private String deletecls;
    private int browsetotal;
    private String picture;
    private String parentid;
    private String type;
    private String praisecls;
    private String attentioncls;
    private int attentiontotal;
    private String title;
    /**
     * commitList and commentList are two distinct lists, each starting empty; their setters
     * replace the list reference rather than copying elements.
     */
    private List<Conversation> commitList = new ArrayList<Conversation>();
    /**
     * Public and also exposed through accessors, so direct writes and setTokinaga change the same
     * value. It is separate from the tokinaga field inside each AudioList.
     */
    public int tokinaga;
    public int getTokinaga() {
		return tokinaga;
	}

	public void setTokinaga(int tokinaga) {
		this.tokinaga = tokinaga;
	}

	public String audioFile;
    /**
     * Static and not final, so these values are shared by all instances and can be reassigned at
     * run time; nothing in this class compares type against them.
     */
    public static String TYPE_COMMUNITY = "1";
    public static String TYPE_QUESTION = "2";
    private String linkcls;
    private String hasCollection;
    private String onoffcls;
    private String enrollReviewcls;
    private List<Conversation> commentList = new ArrayList<Conversation>();
    
    
  public String getAcceptState() {
		return acceptState;
	}

	public void setAcceptState(String acceptState) {
		this.acceptState = acceptState;
	}
    /**
     * Declared after its accessors, which Java allows anywhere in the class body; like the other
     * String fields it starts as null.
     */
    private String acceptState;
//悬赏任务id
    private String taskid;
  //悬赏金币数
    private int reward;
    /**
     * taskid and reward start as null and 0; setReward accepts any int, negatives included,
     * without checks.
     */
    public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getOnoffcls() {
        return onoffcls;
    }

    public void setOnoffcls(String onoffcls) {
        this.onoffcls = onoffcls;
    }

    public String getEnrollReviewcls() {
        return enrollReviewcls;
    }

    public void setEnrollReviewcls(String enrollReviewcls) {
        this.enrollReviewcls = enrollReviewcls;
    }

    public int getCollectiontotal() {
        return collectiontotal;
    }

    public void setCollectiontotal(int collectiontotal) {
        this.collectiontotal = collectiontotal;
    }

    public String getLinkcls() {
        return linkcls;
    }

    public void setLinkcls(String linkcls) {
        this.linkcls = linkcls;
    }

    public String getHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(String hasCollection) {
        this.hasCollection = hasCollection;
    }

    /**
     * Returns the live list, so adding to or clearing the result changes this Conversation's
     * replies directly.
     */
    public List<Conversation> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Conversation> commentList) {
        this.commentList = commentList;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Member getOriginMember() {
        return originMember;
    }

    public void setOriginMember(Member originMember) {
        this.originMember = originMember;
    }

    public String getOriginid() {
        return originid;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public String getUserid1() {
        return userid1;
    }

    public void setUserid1(String userid1) {
        this.userid1 = userid1;
    }

    /**
     * Cuts the last seven characters from the stored value, so a 26-character string comes back as
     * its first 19 characters. Null is returned as null, and a non-null string shorter than seven
     * characters makes substring throw StringIndexOutOfBoundsException. The field itself keeps the
     * full string.
     */
    public String getSendtime() {
        if (sendtime != null)
            return sendtime.substring(0, sendtime.length() - 7);
        else
            return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getReadcls() {
        return readcls;
    }

    public void setReadcls(String readcls) {
        this.readcls = readcls;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public int getCommenttotal() {
        return commenttotal;
    }

    public void setCommenttotal(int commenttotal) {
        this.commenttotal = commenttotal;
    }

    public int getPraisetotal() {
        return praisetotal;
    }

    public void setPraisetotal(int praisetotal) {
        this.praisetotal = praisetotal;
    }

    public String getValidcls() {
        return validcls;
    }

    public void setValidcls(String validcls) {
        this.validcls = validcls;
    }

    public String getDeletecls() {
        return deletecls;
    }

    public void setDeletecls(String deletecls) {
        this.deletecls = deletecls;
    }

    public int getBrowsetotal() {
        return browsetotal;
    }

    public void setBrowsetotal(int browsetotal) {
        this.browsetotal = browsetotal;
    }

    /**
     * Maps "1" to the label for valid and "0" to the label for invalid; any other value, including
     * null, is returned unchanged.
     */
    public String getValidName() {
        if ("1".equals(validcls)) {
            return "有效";
        } else if ("0".equals(validcls)) {
            return "无效";
        } else {
            return validcls;
        }
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPraisecls() {
        return praisecls;
    }

    public void setPraisecls(String praisecls) {
        this.praisecls = praisecls;
    }

    public String getAttentioncls() {
        return attentioncls;
    }

    public void setAttentioncls(String attentioncls) {
        this.attentioncls = attentioncls;
    }

    public int getAttentiontotal() {
        return attentiontotal;
    }

    public void setAttentiontotal(int attentiontotal) {
        this.attentiontotal = attentiontotal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like getCommentList, hands out the live list rather than a copy.
     */
    public List<Conversation> getCommitList() {
        return commitList;
    }

    public void setCommitList(List<Conversation> commitList) {
        this.commitList = commitList;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * Unlike the reply lists, these start as null, so callers must check before iterating.
     */
    private List<AudioList> audioList;
    private List<VedioList> vedioList;

    public List<AudioList> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<AudioList> audioList) {
        this.audioList = audioList;
    }

    public List<VedioList> getVedioList() {
        return vedioList;
    }

    public void setVedioList(List<VedioList> vedioList) {
        this.vedioList = vedioList;
    }

    /**
     * A non-static inner class: each AudioList holds a hidden reference to its enclosing
     * Conversation and must be created through one, as in conversation.new AudioList().
     * Serializing an AudioList therefore also serializes that Conversation.
     */
    public class AudioList implements Serializable{
        /**
         * 音频名称
         */
        private String audioTitle;
        /**
         * 音频ID
         */
        private String audioId;
        /**
         * 音频时长
         */
        private int tokinaga;

        /**
         * 设置audioTitle
         * @param audioTitle
         */
        public void setAudioTitle(String audioTitle) {
            this.audioTitle = audioTitle;
        }

        /**
         * @return audioTitle
         */
        public String getAudioTitle() {
            return this.audioTitle;
        }

        /**
         * 设置audioId
         * @param audioId
         */
        public void setAudioId(String audioId) {
            this.audioId = audioId;
        }

        /**
         * @return audioId
         */
        public String getAudioId() {
            return this.audioId;
        }

        /**
         * 设置tokinaga
         * @param tokinaga
         */
        public void setTokinaga(int tokinaga) {
            // Writes only this entry's own field; the outer Conversation's tokinaga is not
            // touched.
            this.tokinaga = tokinaga;
        }

        /**
         * @return tokinaga
         */
        public int getTokinaga() {
            return this.tokinaga;
        }
    }

    /**
     * Built the same way as AudioList, with an implicit link to the enclosing Conversation; its
     * three String fields start as null and are stored unchanged.
     */
    public class VedioList implements Serializable{
        /**
         * 视频名称
         */
        private String vedioTitle;
        /**
         * 附件id
         */
        private String fileinfoId;
        /**
         * 视频缩略图
         */
        private String vedioPcture;

        /**
         * 设置vedioTitle
         * @param vedioTitle
         */
        public void setVedioTitle(String vedioTitle) {
            this.vedioTitle = vedioTitle;
        }

        /**
         * @return vedioTitle
         */
        public String getVedioTitle() {
            return this.vedioTitle;
        }

        /**
         * 设置fileinfoId
         * @param fileinfoId
         */
        public void setFileinfoId(String fileinfoId) {
            this.fileinfoId = fileinfoId;
        }

        /**
         * @return fileinfoId
         */
        public String getFileinfoId() {
            return this.fileinfoId;
        }

        /**
         * 设置vedioPcture
         * @param vedioPcture
         */
        public void setVedioPcture(String vedioPcture) {
            this.vedioPcture = vedioPcture;
        }

        /**
         * @return vedioPcture
         */
        public String getVedioPcture() {
            return this.vedioPcture;
        }
    }
}
