/*
 * Mutable settings record with public fields. ConfigService moves it to and from shared
 * preferences, and UpdateMeetingInfo turns it into audio and video engine settings.
 */
package com.garralio.fastmeeting.domain;

public class ConfigEntity {
	public String name="";
	public String password="";
	public boolean IsSaveNameAndPw;
	public boolean IsSaveDefaultServer;
	public boolean isStartByParam=false;
	public String serverIp="";	
	public String serverIpHistory="";
	public boolean  serverLoginMode=false;
	public String meetingid="";
	public String nickname="";
	public boolean  showOfflineUser=false;
	public String audioNCodec="";
	/**
	 * Held as "W*H", for example "352*288".
	 */
	public String vedioSize="";
	public int vedioModel=0;
	public int vedioFrameRate=0;
	/**
	 * Kept in K and multiplied by 1000 before it reaches the engine.
	 */
	public int vedioBitrate=0;
	@Override
	public String toString() {
		return  "serverLoginMode,="+serverLoginMode+
				",showOfflineUser="+showOfflineUser+
				",audioNCodec="+audioNCodec+
				",vedioSize"+vedioSize+
				",vedioFrameRate"+vedioFrameRate+
				",vedioBitrate"+vedioBitrate;
		
	}
	
	
	
}
