/*
 * Holds one content page as a plain serializable record. Each field is reached through a getter
 * and setter that only store or return the value, with no checks or derived results. Most values
 * are strings, while the counters and the sort position are primitive ints. The reviewing expert,
 * the single label, the list of content labels and each label's operator live in four inner
 * classes declared at the end. Those classes are non-static, so each of their instances is bound
 * to an enclosing ContentPages object and is written out together with it when serialized.
 */
package com.dorvinor.health.android.entity.content;

import java.io.Serializable;
import java.util.List;

/**
 * Because serialVersionUID is fixed explicitly, stored or transmitted forms stay readable across
 * builds only while that constant is unchanged and field types stay compatible; changing it makes
 * reading older data fail with InvalidClassException.
 */
public class ContentPages implements Serializable{

	/**
	 * 专栏页面对象
	 */
	private static final long serialVersionUID = 644426160557492717L;
	/**
	 * No field has an initializer, so strings, the list and the nested objects start as null and
	 * every int count starts at 0. A count that was never set therefore cannot be told apart from
	 * a real zero.
	 */
	private String outRrl;	private String labelId;	private String logo;	private String title;	private String description;	private String conversationid;	private String authPicture;	private String picture;	private String validcls;	private String validName;	private String deletecls;	private int collectionCount;	private String type1cls;	/**
	 * 关注人数
	 */	private int attentionCount;	private String type2cls;	private String orderType;	private String quelityName;	private String reviewcls;	/**
	 * 评论数量
	 */	private int commentCount;	private String quelity;	private String dateVisible;	private int sortOrder;	private String updatetime;	private String productid;	private int viewCount;	private String files;	private ExpertReviewUser expertReviewUser;	private String reviewtime;	private String content;	private String listcls;	private String isOut;	private String reviewName;	private List<ContentLables> contentLables;	private Label label;	private String hasPraise;	/**
	 * 是否收藏
	 */	private String hasCollection;	private String orderTypeName;	/**
	 * 点赞数量
	 */	private int praiseCount;	private String isOutName;	/**
	 * id
	 */	private String id;	private String expertReviewtime;	private String inserttime;	private String editortime;
	public String getConversationid() {
		return conversationid;
	}

	public void setConversationid(String conversationid) {
		this.conversationid = conversationid;
	}

	public void setAttentionCount(int attentionCount){
		this.attentionCount = attentionCount;
	}
	public int getAttentionCount(){
		return attentionCount;
	}
	public void setAuthPicture(String authPicture){
		this.authPicture = authPicture;
	}
	public String getAuthPicture(){
		return authPicture;
	}
	/**
	 * The setters for collectionCount and the other int counters accept any value, including
	 * negatives, and nothing keeps them in step with one another.
	 */
	public void setCollectionCount(int collectionCount){
		this.collectionCount = collectionCount;
	}
	public int getCollectionCount(){
		return collectionCount;
	}
	public void setCommentCount(int commentCount){
		this.commentCount = commentCount;
	}
	public int getCommentCount(){
		return commentCount;
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent(){
		return content;
	}
	/**
	 * Stores the caller's list reference as given, null included. Later changes made through that
	 * list, or through the list returned by getContentLables, show up in this object.
	 */
	public void setContentLables(List<ContentLables> contentLables){
		this.contentLables = contentLables;
	}
	public List<ContentLables> getContentLables(){
		return contentLables;
	}
	public void setDateVisible(String dateVisible){
		this.dateVisible = dateVisible;
	}
	public String getDateVisible(){
		return dateVisible;
	}
	public void setDeletecls(String deletecls){
		this.deletecls = deletecls;
	}
	public String getDeletecls(){
		return deletecls;
	}
	public void setDescription(String description){
		this.description = description;
	}
	public String getDescription(){
		return description;
	}
	public void setEditortime(String editortime){
		this.editortime = editortime;
	}
	public String getEditortime(){
		return editortime;
	}
	/**
	 * An ExpertReviewUser can only be created from some ContentPages instance, as in page.new
	 * ExpertReviewUser(). If that instance is not this page, serializing this page also writes out
	 * the other page through the inner object's hidden outer reference.
	 */
	public void setExpertReviewUser(ExpertReviewUser expertReviewUser){
		this.expertReviewUser = expertReviewUser;
	}
	public ExpertReviewUser getExpertReviewUser(){
		return expertReviewUser;
	}
	public void setExpertReviewtime(String expertReviewtime){
		this.expertReviewtime = expertReviewtime;
	}
	public String getExpertReviewtime(){
		return expertReviewtime;
	}
	public void setFiles(String files){
		this.files = files;
	}
	public String getFiles(){
		return files;
	}
	public void setHasCollection(String hasCollection){
		this.hasCollection = hasCollection;
	}
	public String getHasCollection(){
		return hasCollection;
	}
	/**
	 * hasPraise, hasCollection and isOut are strings, not booleans, so a page that was never
	 * filled in returns null rather than false for them. praiseCount and collectionCount are set
	 * separately, so changing a flag never changes its count.
	 */
	public void setHasPraise(String hasPraise){
		this.hasPraise = hasPraise;
	}
	public String getHasPraise(){
		return hasPraise;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public void setInserttime(String inserttime){
		this.inserttime = inserttime;
	}
	public String getInserttime(){
		return inserttime;
	}
	/**
	 * Code and display text are stored as independent fields (isOut and isOutName, validcls and
	 * validName, quelity and quelityName, orderType and orderTypeName). Setting one leaves its
	 * partner untouched, so the pair can disagree.
	 */
	public void setIsOut(String isOut){
		this.isOut = isOut;
	}
	public String getIsOut(){
		return isOut;
	}
	public void setIsOutName(String isOutName){
		this.isOutName = isOutName;
	}
	public String getIsOutName(){
		return isOutName;
	}
	/**
	 * Label is a non-static inner class, so a value to pass here has to be made from an outer
	 * instance, for example page.new Label(). The label keeps a reference to that page for as long
	 * as it lives.
	 */
	public void setLabel(Label label){
		this.label = label;
	}
	public Label getLabel(){
		return label;
	}
	public void setLabelId(String labelId){
		this.labelId = labelId;
	}
	public String getLabelId(){
		return labelId;
	}
	public void setListcls(String listcls){
		this.listcls = listcls;
	}
	public String getListcls(){
		return listcls;
	}
	public void setLogo(String logo){
		this.logo = logo;
	}
	public String getLogo(){
		return logo;
	}
	public void setOrderType(String orderType){
		this.orderType = orderType;
	}
	public String getOrderType(){
		return orderType;
	}
	public void setOrderTypeName(String orderTypeName){
		this.orderTypeName = orderTypeName;
	}
	public String getOrderTypeName(){
		return orderTypeName;
	}
	public void setOutRrl(String outRrl){
		this.outRrl = outRrl;
	}
	public String getOutRrl(){
		return outRrl;
	}
	public void setPicture(String picture){
		this.picture = picture;
	}
	public String getPicture(){
		return picture;
	}
	public void setPraiseCount(int praiseCount){
		this.praiseCount = praiseCount;
	}
	public int getPraiseCount(){
		return praiseCount;
	}
	public void setProductid(String productid){
		this.productid = productid;
	}
	public String getProductid(){
		return productid;
	}
	public void setQuelity(String quelity){
		this.quelity = quelity;
	}
	public String getQuelity(){
		return quelity;
	}
	public void setQuelityName(String quelityName){
		this.quelityName = quelityName;
	}
	public String getQuelityName(){
		return quelityName;
	}
	public void setReviewName(String reviewName){
		this.reviewName = reviewName;
	}
	public String getReviewName(){
		return reviewName;
	}
	public void setReviewcls(String reviewcls){
		this.reviewcls = reviewcls;
	}
	public String getReviewcls(){
		return reviewcls;
	}
	public void setReviewtime(String reviewtime){
		this.reviewtime = reviewtime;
	}
	public String getReviewtime(){
		return reviewtime;
	}
	/**
	 * Plain int with no range check, so 0 is both the default and a legal value. Negative numbers
	 * are stored as given.
	 */
	public void setSortOrder(int sortOrder){
		this.sortOrder = sortOrder;
	}
	public int getSortOrder(){
		return sortOrder;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	public void setType1cls(String type1cls){
		this.type1cls = type1cls;
	}
	public String getType1cls(){
		return type1cls;
	}
	public void setType2cls(String type2cls){
		this.type2cls = type2cls;
	}
	public String getType2cls(){
		return type2cls;
	}
	public void setUpdatetime(String updatetime){
		this.updatetime = updatetime;
	}
	public String getUpdatetime(){
		return updatetime;
	}
	public void setValidName(String validName){
		this.validName = validName;
	}
	public String getValidName(){
		return validName;
	}
	public void setValidcls(String validcls){
		this.validcls = validcls;
	}
	public String getValidcls(){
		return validcls;
	}
	public void setViewCount(int viewCount){
		this.viewCount = viewCount;
	}
	public int getViewCount(){
		return viewCount;
	}
	/**
	 * 专家信息对象
	 *
	 */
  public class ExpertReviewUser implements Serializable {
		/**
		 * Same eight string fields as Operator, but the two are separate types, so one cannot be
		 * assigned where the other is expected. All fields start null until their setter is
		 * called.
		 */
		private String deptment;		private String email;		private String fax;		private String id;		private String mobile;		private String name;		private String officePhone;		private String userid;
		public void setDeptment(String deptment){
			this.deptment = deptment;
		}
		public String getDeptment(){
			return deptment;
		}
		public void setEmail(String email){
			this.email = email;
		}
		public String getEmail(){
			return email;
		}
		public void setFax(String fax){
			this.fax = fax;
		}
		public String getFax(){
			return fax;
		}
		public void setId(String id){
			this.id = id;
		}
		public String getId(){
			return id;
		}
		public void setMobile(String mobile){
			this.mobile = mobile;
		}
		public String getMobile(){
			return mobile;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getName(){
			return name;
		}
		public void setOfficePhone(String officePhone){
			this.officePhone = officePhone;
		}
		public String getOfficePhone(){
			return officePhone;
		}
		public void setUserid(String userid){
			this.userid = userid;
		}
		public String getUserid(){
			return userid;
		}
	}
	
	/**
	 * Holds one label together with its Operator. Its fields match ContentLables one for one, yet
	 * the two types are distinct, so a Label cannot be added to the contentLables list without
	 * copying its values across.
	 */
	public class Label implements Serializable{
		/**
		 * sortOrder is the only non-string field and defaults to 0. operator starts null, so
		 * getOperator returns null until setOperator has been called.
		 */
		private String converationList;		private String createdDate;		private String id;		private String name;		private Operator operator;		private String picture;		private String place;		private String placeName;		private int sortOrder;		private String updateDate;		private String validName;		private String validcls;
		

		public void setConverationList(String converationList){
			this.converationList = converationList;
		}
		public String getConverationList(){
			return converationList;
		}
		public void setCreatedDate(String createdDate){
			this.createdDate = createdDate;
		}
		public String getCreatedDate(){
			return createdDate;
		}
		public void setId(String id){
			this.id = id;
		}
		public String getId(){
			return id;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getName(){
			return name;
		}
		/**
		 * Any Operator passed in stays tied to the ContentPages instance it was created from. If
		 * that differs from this label's page, both pages end up in the same serialized object
		 * graph.
		 */
		public void setOperator(Operator operator){
			this.operator = operator;
		}
		public Operator getOperator(){
			return operator;
		}
		public void setPicture(String picture){
			this.picture = picture;
		}
		public String getPicture(){
			return picture;
		}
		public void setPlace(String place){
			this.place = place;
		}
		public String getPlace(){
			return place;
		}
		public void setPlaceName(String placeName){
			this.placeName = placeName;
		}
		public String getPlaceName(){
			return placeName;
		}
		public void setSortOrder(int sortOrder){
			this.sortOrder = sortOrder;
		}
		public int getSortOrder(){
			return sortOrder;
		}
		public void setUpdateDate(String updateDate){
			this.updateDate = updateDate;
		}
		public String getUpdateDate(){
			return updateDate;
		}
		public void setValidName(String validName){
			this.validName = validName;
		}
		public String getValidName(){
			return validName;
		}
		public void setValidcls(String validcls){
			this.validcls = validcls;
		}
		public String getValidcls(){
			return validcls;
		}
	}
	
	/**
	 * Used as the operator field of both Label and ContentLables. Being an inner class, each
	 * instance needs an enclosing ContentPages to be constructed and carries it along when
	 * serialized.
	 */
	public class Operator implements Serializable{
		private String deptment;		private String email;		private String fax;		private String id;		private String mobile;		private String name;		private String officePhone;		private String userid;
		public void setDeptment(String deptment){
			this.deptment = deptment;
		}
		public String getDeptment(){
			return deptment;
		}
		public void setEmail(String email){
			this.email = email;
		}
		public String getEmail(){
			return email;
		}
		public void setFax(String fax){
			this.fax = fax;
		}
		public String getFax(){
			return fax;
		}
		public void setId(String id){
			this.id = id;
		}
		public String getId(){
			return id;
		}
		public void setMobile(String mobile){
			this.mobile = mobile;
		}
		public String getMobile(){
			return mobile;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getName(){
			return name;
		}
		public void setOfficePhone(String officePhone){
			this.officePhone = officePhone;
		}
		public String getOfficePhone(){
			return officePhone;
		}
		public void setUserid(String userid){
			this.userid = userid;
		}
		public String getUserid(){
			return userid;
		}
	}
	
	/**
	 * Element type of the contentLables list. Each entry is created through an outer ContentPages
	 * instance (page.new ContentLables()), and its setters store values without any validation.
	 */
	public class ContentLables implements Serializable{
		private String converationList;		private String createdDate;		private String id;		private String name;		private Operator operator;		private String picture;		private String place;		private String placeName;		private int sortOrder;		private String updateDate;		private String validName;		private String validcls;
		public void setConverationList(String converationList){
			this.converationList = converationList;
		}
		public String getConverationList(){
			return converationList;
		}
		public void setCreatedDate(String createdDate){
			this.createdDate = createdDate;
		}
		public String getCreatedDate(){
			return createdDate;
		}
		public void setId(String id){
			this.id = id;
		}
		public String getId(){
			return id;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getName(){
			return name;
		}
		/**
		 * Shares the Operator type with Label, so one Operator object may be set on several
		 * labels. A change made through one of them is then seen by all.
		 */
		public void setOperator(Operator operator){
			this.operator = operator;
		}
		public Operator getOperator(){
			return operator;
		}
		public void setPicture(String picture){
			this.picture = picture;
		}
		public String getPicture(){
			return picture;
		}
		public void setPlace(String place){
			this.place = place;
		}
		public String getPlace(){
			return place;
		}
		public void setPlaceName(String placeName){
			this.placeName = placeName;
		}
		public String getPlaceName(){
			return placeName;
		}
		public void setSortOrder(int sortOrder){
			this.sortOrder = sortOrder;
		}
		public int getSortOrder(){
			return sortOrder;
		}
		public void setUpdateDate(String updateDate){
			this.updateDate = updateDate;
		}
		public String getUpdateDate(){
			return updateDate;
		}
		public void setValidName(String validName){
			this.validName = validName;
		}
		public String getValidName(){
			return validName;
		}
		public void setValidcls(String validcls){
			this.validcls = validcls;
		}
		public String getValidcls(){
			return validcls;
		}
	}
	
}
