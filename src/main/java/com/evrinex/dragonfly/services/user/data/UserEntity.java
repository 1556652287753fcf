package com.evrinex.dragonfly.services.user.data;

import com.evrinex.dragonfly.framework.security.User;

import java.util.Date;

/**
 * A User record with design counts and separate figures for web activity (logTime, recentDate) and
 * mobile activity (mlogTime, mrecentDate).
 */
public class UserEntity extends User {

	/**
	 * Fixed so that serialized instances stay readable after changes that keep the class
	 * compatible.
	 */
	private static final long serialVersionUID = 540728220563700085L;
	
	/** Indicates the design set count of the User.*/
	private int designSetCount;
	
	/** Indicates the design Snapshot count of the User.*/
	private int designSnapshotCount;
	
	/** Indicates the design Panorama count of the User.*/
	private int designPanoramaCount;
	
	/** Indicates the total logged time of the User.*/
	private int logTime;
	
	/** Indicates the mobile total logged time of the User.*/
	private int mlogTime;
	
	/** Indicates the user type */
	private int userType;
	
	/** Indicates whether user has been informed/notified */
	private boolean inform;
	
	/** Indicate the last name of user */
	private String lastName;
	
	/** Indicates the web recent date of the User.*/
	private Date recentDate;
	
	/** Indicates the mobile recent date of the User.*/
	private Date mrecentDate;

	/**
	 * Set design set count
	 * 
	 * @param designSetCount  design set count
	 */
	public void setDesignSetCount(int designSetCount) {
		this.designSetCount = designSetCount;
	}

	/**
	 * Returns the design set count
	 * 
	 * @return design set count
	 */
	public int getDesignSetCount() {
		return designSetCount;
	}
	
	/**
	 * Set design snapshot count
	 * 
	 * @param designSnapshotCount  design snapshot count
	 */
	public void setDesignSnapshotCount(int designSnapshotCount) {
		this.designSnapshotCount = designSnapshotCount;
	}

	/**
	 * Returns the design snapshot count
	 * 
	 * @return design snapshot count
	 */
	public int getDesignSnapshotCount() {
		return designSnapshotCount;
	}

	/**
	 * Set design panorama count
	 * 
	 * @param designPanoramaCount  design panorama count
	 */
	public void setDesignPanoramaCount(int designPanoramaCount) {
		this.designPanoramaCount = designPanoramaCount;
	}

	/**
	 * Returns the design panorama count
	 * 
	 * @return design panorama count
	 */
	public int getDesignPanoramaCount() {
		return designPanoramaCount;
	}

	/**
	 * Set log time
	 * 
	 * @param logTime  log time
	 */
	public void setLogTime(int logTime) {
		this.logTime = logTime;
	}

	/**
	 * Returns the log time
	 * 
	 * @return log time
	 */
	public int getLogTime() {
		return logTime;
	}
	
	/**
	 * Set mobile log time
	 * 
	 * @param mlogTime  mobile log time
	 */
	public void setMlogTime(int mlogTime) {
		this.mlogTime = mlogTime;
	}

	/**
	 * Returns the mobile log time
	 * 
	 * @return mobile log time
	 */
	public int getMlogTime() {
		return mlogTime;
	}

	/**
	 * Set user type
	 * 
	 * @param userType user type of the user
	 */
	@Override
	public void setUserType(int userType) {
		// Overrides the User accessor and stores the type in this class's own field. It does not
		// go through the superclass.
		this.userType = userType;
	}

	/**
	 * Returns the user type
	 * 
	 * @return user type 
	 */
	@Override
	public int getUserType() {
		// Reads this class's field, so setUserType on this class is the only thing that changes
		// what is returned.
		return userType;
	}
	
	/**
	 * Set inform
	 * 
	 * @param inform Whether user informed/notified or not
	 */
	public void setInform(boolean inform){
		this.inform = inform;		
	}
	
	/**
	 * Returns the user informed or not
	 * 
	 * @return true  user informed
	 *          false user not informed
	 */
	public boolean getInform(){
		return inform;
	}
	
	/**
	 * Set last name
	 * 
	 * @param lastName last name
	 */
	public void setLastName(String lastName){
		this.lastName = lastName;		
	}
	
	/**
	 * Returns the last name
	 * 
	 * @return last name 
	 */
	public String getLastName(){
		return lastName;
	}
	
	/**
	 * Set recent date
	 * 
	 * @param recentDate recent date
	 */
	public void setRecentDate(Date recentDate){
		this.recentDate = recentDate;		
	}

	/**
	 * Returns the recent date
	 * 
	 * @return recent date 
	 */
	public Date getRecentDate() {
		return recentDate;
	}
	
	/**
	 * Set mobile recent date
	 * 
	 * @param mrecentDate mobile recent date
	 */
	public void setMrecentDate(Date mrecentDate){
		this.mrecentDate = mrecentDate;		
	}

	/**
	 * Returns the mobile recent date
	 * 
	 * @return mobile recent date 
	 */
	public Date getMrecentDate() {
		return mrecentDate;
	}
	
}
