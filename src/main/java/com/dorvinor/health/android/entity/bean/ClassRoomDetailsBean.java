/*
 * Carries a response that extends JsonResult with an int total and a list of Data entries. Each
 * Data holds text, media and state fields, several int counters, a Member that in turn holds an
 * Expert, and lists of VedioList and AudioList entries. All nested types are non-static inner
 * classes, so each instance is bound to an enclosing ClassRoomDetailsBean. Every member is a plain
 * field with a getter and setter. There is no validation, copying or derived value, and no call
 * order is required.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;
import java.util.List;

public class ClassRoomDetailsBean extends JsonResult{
	/**
	 * total is set on its own and nothing ties it to data.size(), so the two can differ; unset, it
	 * reads 0.
	 */
	private int total;
	
	
	/**
	 * data stays null until setData is called; the setter keeps the given list reference rather
	 * than a copy.
	 */
	private List<Data> data;


	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public List<Data> getData() {
		return data;
	}
	/**
	 * Because Data is non-static, each instance holds a hidden reference to the
	 * ClassRoomDetailsBean that created it and can only be built through such an instance. No
	 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
	 * removing a field changes it.
	 */
	public class Data implements Serializable{
		private List<String> commentList;
		private String information;
		private String videoFile;
		private String sendtime;
		private String appointExpert;
		/**
		 * The int counters here, including browsetotal, commenttotal, praisetotal and reward, read
		 * 0 when never set, so an unset count can't be told from a real zero.
		 */
		private int collectiontotal;
		private String audioFile;
		private String groupId;
		private List<AudioList> audioList;
		private List<VedioList> vedioList;
		private String videoPicture;
		/**
		 * This tokinaga belongs to the Data entry and is independent of the tokinaga kept in each
		 * AudioList element.
		 */
		private int tokinaga;
		private String type;
		private String id;
		private String title;
		private String praisecls;
		private int browsetotal;
		/**
		 * hasCollection, hasInform and praisecls are kept as strings rather than booleans, and
		 * this class does no mapping of their values.
		 */
		private String hasCollection;
		private int commenttotal;
		/**
		 * member is null until setMember is called, so callers reaching member.getExpert() must
		 * handle a missing Member.
		 */
		private Member member;
		private String transfersState;
		private int reward;
		private int praisetotal;
		private String userId;
		private String tradeState;
		private String picture;
		private String originid;
		private String hasInform;
		private String acceptState;
		private String accepttime;
		public void setCommentList(List<String> commentList) {
			this.commentList = commentList;
		}
		public List<String> getCommentList() {
			return commentList;
		}
		public void setAudioFile(String audioFile) {
			this.audioFile = audioFile;
		}
		public String getAudioFile() {
			return audioFile;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getGroupId() {
			return groupId;
		}
		public void setVedioList(List<VedioList> vedioList) {
			this.vedioList = vedioList;
		}
		public List<VedioList> getVedioList() {
			return vedioList;
		}
		public void setVideoPicture(String videoPicture) {
			this.videoPicture = videoPicture;
		}
		public String getVideoPicture() {
			return videoPicture;
		}
		public void setTokinaga(int tokinaga) {
			this.tokinaga = tokinaga;
		}
		public int getTokinaga() {
			return tokinaga;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
		public void setPraisecls(String praisecls) {
			this.praisecls = praisecls;
		}
		public String getPraisecls() {
			return praisecls;
		}
		public void setBrowsetotal(int browsetotal) {
			this.browsetotal = browsetotal;
		}
		public int getBrowsetotal() {
			return browsetotal;
		}
		public void setHasCollection(String hasCollection) {
			this.hasCollection = hasCollection;
		}
		public String getHasCollection() {
			return hasCollection;
		}
		public void setCommenttotal(int commenttotal) {
			this.commenttotal = commenttotal;
		}
		public int getCommenttotal() {
			return commenttotal;
		}
		public void setMember(Member member) {
			this.member = member;
		}
		public Member getMember() {
			return member;
		}
		public void setTransfersState(String transfersState) {
			this.transfersState = transfersState;
		}
		public String getTransfersState() {
			return transfersState;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
		public void setReward(int reward) {
			this.reward = reward;
		}
		public int getReward() {
			return reward;
		}
		public void setPraisetotal(int praisetotal) {
			this.praisetotal = praisetotal;
		}
		public int getPraisetotal() {
			return praisetotal;
		}
		public void setAudioList(List<AudioList> audioList) {
			this.audioList = audioList;
		}
		public List<AudioList> getAudioList() {
			return audioList;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserId() {
			return userId;
		}
		public void setTradeState(String tradeState) {
			this.tradeState = tradeState;
		}
		public String getTradeState() {
			return tradeState;
		}
		public void setPicture(String picture) {
			this.picture = picture;
		}
		public String getPicture() {
			return picture;
		}
		public void setOriginid(String originid) {
			this.originid = originid;
		}
		public String getOriginid() {
			return originid;
		}
		public void setHasInform(String hasInform) {
			this.hasInform = hasInform;
		}
		public String getHasInform() {
			return hasInform;
		}
		public void setAcceptState(String acceptState) {
			this.acceptState = acceptState;
		}
		public String getAcceptState() {
			return acceptState;
		}
		public void setAccepttime(String accepttime) {
			this.accepttime = accepttime;
		}
		public String getAccepttime() {
			return accepttime;
		}
		
		
		public void setInformation(String information) {
			this.information = information;
		}
		public String getInformation() {
			return information;
		}
		public void setVideoFile(String videoFile) {
			this.videoFile = videoFile;
		}
		public String getVideoFile() {
			return videoFile;
		}
		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}
		public String getSendtime() {
			return sendtime;
		}
		public void setAppointExpert(String appointExpert) {
			this.appointExpert = appointExpert;
		}
		public String getAppointExpert() {
			return appointExpert;
		}
		public void setCollectiontotal(int collectiontotal) {
			this.collectiontotal = collectiontotal;
		}
		public int getCollectiontotal() {
			return collectiontotal;
		}
	}
	
	/**
	 * Member is also a non-static inner class, tied to an enclosing bean instance; it nests an
	 * Expert and keeps its own int counters, which default to 0.
	 */
	public class Member implements Serializable{
			private Expert expert;
			private String nickname;
			private int fanstotal;
			private int commenttotal;
			private int attentiontotal;
			private int conversationtotal;
			private String userId;
			/**
			 * hasAttention is kept as raw text with no conversion.
			 */
			private String hasAttention;
			private String picture;
			private String username;
			public String getNickname() {
				return nickname;
			}
			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
			public void setExpert(Expert expert) {
				this.expert = expert;
			}
			public Expert getExpert() {
				return expert;
			}
			public void setFanstotal(int fanstotal) {
				this.fanstotal = fanstotal;
			}
			public int getFanstotal() {
				return fanstotal;
			}
			public void setCommenttotal(int commenttotal) {
				this.commenttotal = commenttotal;
			}
			public int getCommenttotal() {
				return commenttotal;
			}
			public void setAttentiontotal(int attentiontotal) {
				this.attentiontotal = attentiontotal;
			}
			public int getAttentiontotal() {
				return attentiontotal;
			}
			public void setConversationtotal(int conversationtotal) {
				this.conversationtotal = conversationtotal;
			}
			public int getConversationtotal() {
				return conversationtotal;
			}
			public void setUserId(String userId) {
				this.userId = userId;
			}
			public String getUserId() {
				return userId;
			}
			public void setHasAttention(String hasAttention) {
				this.hasAttention = hasAttention;
			}
			public String getHasAttention() {
				return hasAttention;
			}
			public void setPicture(String picture) {
				this.picture = picture;
			}
			public String getPicture() {
				return picture;
			}
			public void setUsername(String username) {
				this.username = username;
			}
			public String getUsername() {
				return username;
			}
			
	}
	/**
	 * Expert wraps a single text field, typeName, and is reached through Member.getExpert().
	 */
	public class Expert implements Serializable{
		private String typeName;

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}
		
}
	/**
	 * Each VedioList entry pairs a title and picture text with fileinfoId; names are used as
	 * spelled, since getters and setters follow them.
	 */
	public class VedioList implements Serializable{
		private String vedioTitle;
		private String fileinfoId;
		private String vedioPcture;
		public void setVedioTitle(String vedioTitle) {
			this.vedioTitle = vedioTitle;
		}
		public String getVedioTitle() {
			return vedioTitle;
		}
		public void setFileinfoId(String fileinfoId) {
			this.fileinfoId = fileinfoId;
		}
		public String getFileinfoId() {
			return fileinfoId;
		}
		public void setVedioPcture(String vedioPcture) {
			this.vedioPcture = vedioPcture;
		}
		public String getVedioPcture() {
			return vedioPcture;
		}

	}
	/**
	 * Each AudioList entry pairs a title and audioId with its own int tokinaga, which reads 0 when
	 * unset.
	 */
	public class AudioList implements Serializable{
		private String audioTitle;
		private String audioId;
		private int tokinaga;
		public void setAudioTitle(String audioTitle) {
			this.audioTitle = audioTitle;
		}
		public String getAudioTitle() {
			return audioTitle;
		}
		public void setAudioId(String audioId) {
			this.audioId = audioId;
		}
		public String getAudioId() {
			return audioId;
		}
		public void setTokinaga(int tokinaga) {
			this.tokinaga = tokinaga;
		}
		public int getTokinaga() {
			return tokinaga;
		}
		
		
	}
	
}
