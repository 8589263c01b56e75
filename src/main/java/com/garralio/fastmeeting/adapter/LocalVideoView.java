/*
 * A SurfaceView that opens an Android camera on its surface, configures the preview from saved or
 * passed settings, and hands each preview frame to MeetingCore while keeping a decoded Bitmap of
 * the latest frame in static fields. Surface callbacks drive the camera's life: surfaceCreated
 * opens a camera and attaches the holder, surfaceChanged calls initCamera to choose size, format
 * and frame-rate range and start the preview, and surfaceDestroyed releases it. SwitchCamera,
 * openCamera and reSetVedioPrama reopen or reconfigure the camera through that same initCamera
 * path, and stopCamera releases it.
 */
package com.garralio.fastmeeting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.VideoSetting;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class LocalVideoView extends SurfaceView implements SurfaceHolder.Callback  {	
	private static String TAG = "LocalVideoView"; 
    /**
     * Null whenever no camera is open; set by surfaceCreated, SwitchCamera and openCamera and
     * cleared on every release.
     */
    private Camera mCamera=null;
    /**
     * True after initCamera starts the preview; each release path sets it back to false.
     */
    private boolean bIfPreview=false;
    /**
     * Starts at 1. surfaceCreated opens camera 0, and makes it the current one, when fewer than two
     * cameras exist.
     */
    private int iCurrentCameraId = 1; 
    /**
     * Taken from getHolder in the constructor; SwitchCamera and openCamera attach the camera to
     * it.
     */
    private SurfaceHolder currentHolder=null;  

    /**
     * Requested preview size and frame rate, 320x240 at 10 fps unless the config or
     * reSetVedioPrama replaces them; the camera may end up with a different supported size.
     */
    private int iSettingsWidth=320;
    private int iSettingsHeight=240; 
    /**
     * Byte size of one preview frame, computed in initCamera and passed with each frame to
     * MeetingCore.
     */
    private int frameBufferSize=0;
    private int frameRate=10;
    
    private List<int[]> supportedPreviewFrameRates;
    private List<Camera.Size> supportedPreviewSizes;
    /**
     * Static, so shared by all instances; getScreenshot sets it to the latest frame and the
     * preview callback replaces it with a mirrored copy when camera 1 is in use.
     */
    public static Bitmap bmp;    
    public static Bitmap bitmap;//摄像头预览图像
    
    /**
     * Points at the most recently constructed view.
     */
    public static LocalVideoView instance;
    
    //构造方法
    public LocalVideoView(Context context) {
        super(context);
        
        instance=this;
        Log.v(TAG, "LocalVideoView 构造方法..");
        currentHolder=this.getHolder();        
        currentHolder.addCallback(this);        
        
        // vedioSize has the form width*height: "640*480" splits on the literal '*' into width 640
        // and height 480; an empty string keeps the defaults, and a saved frame rate of 0 keeps
        // 10.
        ConfigEntity configEntity = ConfigService.LoadConfig(context);
        String vedioSize=configEntity.vedioSize; 
        if(!"".equalsIgnoreCase(vedioSize)){
        	String []size=vedioSize.split("\\*");
        	iSettingsWidth=Integer.valueOf(size[0]);
        	iSettingsHeight=Integer.valueOf(size[1]);
        }
        if(configEntity.vedioFrameRate!=0){
        	frameRate=configEntity.vedioFrameRate;
        }
    }
    
    /**
     * Overwrites size and frame rate and reapplies them to an open camera at once; nCodec is only
     * logged.
     */
    public void reSetVedioPrama(VideoSetting vedioPrama){  
    	Log.v(TAG, "reSetVedioPrama ncodec="+vedioPrama.nCodec);
    	iSettingsWidth=vedioPrama.nWidth;
    	iSettingsHeight=vedioPrama.nHeight;
    	frameRate=vedioPrama.nFrameRate;
    	//设置摄像头配置
    	initCamera();
    }  
    //初始化摄像头  
    private void initCamera(){
    	// A running preview is stopped before its parameters are changed and the preview is
    	// restarted.
    	if (bIfPreview) {
    		mCamera.stopPreview();
    	}
    	if (mCamera != null) {
    		try {
    			Log.v(TAG, "initCamera.....w="+iSettingsWidth+",h"+iSettingsHeight+",frame="+frameRate);
    			Camera.Parameters parameters = mCamera.getParameters();
    			//设置支持的视频尺寸
    			supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
    			
    			Camera.Size size;                	 
    			//视频尺寸
    			boolean bSetPreviewSize=false;
    			// The search starts from the first supported size. Asking for 320x240 with
    			// 640x480, 352x288 and 176x144: distances start at 320 and 240, 352x288 is closer
    			// in both (32 and 48) and is taken, and 176x144 (144 and 96) is not, so 352x288 is
    			// used.
    			int resultWi=supportedPreviewSizes.get(0).width,resultHi=supportedPreviewSizes.get(0).height;
    			int plusWi=Math.abs(resultWi-iSettingsWidth),plusHi=Math.abs(resultHi-iSettingsHeight);
    			for(int i=0;i<supportedPreviewSizes.size();i++){
    				size=supportedPreviewSizes.get(i);                    	
    				Log.v(TAG, "SupportedPreviewSizes.....w="+size.width+",h"+size.height);
    				
    				// A size closer to the request in both sides than the closest so far replaces it.
    				if(Math.abs(size.width-iSettingsWidth)<plusWi && Math.abs(size.height-iSettingsHeight)<plusHi){
    					resultWi=size.width;resultHi=size.height;
    					plusWi=Math.abs(size.width-iSettingsWidth);plusHi=Math.abs(size.height-iSettingsHeight);
    				}

    				// An exact match with the requested size wins and ends the loop. Otherwise the
    				// closest size in resultWi/resultHi is used.
    				if(size.width==iSettingsWidth && size.height==iSettingsHeight){
    					bSetPreviewSize=true;
    					parameters.setPreviewSize(iSettingsWidth, iSettingsHeight); 
    					Log.v(TAG, "[find]... setPreviewSize.w="+iSettingsWidth+",h="+iSettingsHeight);
    					break;
    				}
    			}
    			if(!bSetPreviewSize){
    				Log.v(TAG, "[no find]... setPreviewSize.w="+resultWi+",h="+resultHi);
    				parameters.setPreviewSize(resultWi,resultHi);
    			}
    			
    			//设置图像格式
    			List<Integer> pvFmts = parameters.getSupportedPreviewFormats(); 
	            if (pvFmts != null && pvFmts.contains(ImageFormat.NV21)) {
	                // Choose NV21  
	            } else {
	            	Log.v(TAG, "手机不支持ImageFormat.NV21");
	            }
	            parameters.setPreviewFormat(ImageFormat.NV21);
	            
    	        //设置帧率
    			supportedPreviewFrameRates =parameters.getSupportedPreviewFpsRange();                  
    			// With frameRate 15, the target is 15000: of the ranges [7000,15000] and
    			// [15000,30000] the first already holds it, so 7000-15000 is set. An empty list
    			// leaves both values at 0.
    			int min=0,max=0;
    			// The first range that holds the set frame rate is applied, else the last range in the
    			// list. Values are fps times 1000.
    			for (int[] kFrameRates : supportedPreviewFrameRates) {
    				min=kFrameRates[0];
    				max=kFrameRates[kFrameRates.length - 1];
    				if (min <= frameRate * 1000 && frameRate * 1000 <= max) {
    					break;
    				}
    			}	 
    			parameters.setPreviewFpsRange(min, max);
    			
    			// Fills in bitsPerPixel for NV21, used in the buffer size below.
    			PixelFormat pixelFormat = new PixelFormat();
    			PixelFormat.getPixelFormatInfo(ImageFormat.NV21, pixelFormat);
    			// NV21 has 12 bits per pixel, so 320x240 gives 320*240*12/8 = 115200 bytes. The size is
    			// the preview size set above, which may differ from the requested one.
    			Camera.Size previewSize = parameters.getPreviewSize();
    			frameBufferSize=(previewSize.width*previewSize.height*pixelFormat.bitsPerPixel)/8;
    			
	            mCamera.setParameters(parameters);    			
    			// Runs for every preview frame: the raw data goes to MeetingCore first, then the
    			// frame is decoded into bitmap, and for camera 1 a horizontally flipped copy is
    			// stored in bmp.
    			mCamera.setPreviewCallback(new Camera.PreviewCallback() {  
    				@Override  
    				//实时获得摄像头数据data  
    				public void onPreviewFrame(byte[] data, Camera camera) {  
    					// Empty frames are skipped before anything is written or decoded.
    					if(data.length==0){
    						return;
    					}    				    					  
    					MeetingCore.GetInstance().writeLocalVideoData(data,frameBufferSize);    	
    					bitmap=getScreenshot(data);
    					if(iCurrentCameraId==1)
    					{
    						bmp=mirrorBitmap(bitmap);	//反转关键代码
    					}
    				}
    			});        
        		// The preview starts only after the parameters and the frame callback are in
        		// place.
        		mCamera.startPreview();  
        		bIfPreview = true;  
    		}catch (Exception e) {   
    			Log.e(TAG, "initCamera exctption", e);
            }  
        }  
    }  
    
    /**
     * Reads the current preview size from the camera, wraps the NV21 data in a YuvImage,
     * compresses it to JPEG at quality 100 and decodes that back into a Bitmap. Returns null when
     * compression fails, and also stores the result in the static bmp. Needs an open camera.
     */
    public Bitmap getScreenshot(byte[] data){  
    	Bitmap bitmap=null;
		
		//把摄像头数据变成bitmap
		Camera.Size size = mCamera.getParameters().getPreviewSize();       
	    int w = size.width;  
	    int h = size.height;
	    YuvImage image = new YuvImage(data,ImageFormat.NV21, w, h, null);  
	    // Starts with the frame's length as buffer capacity.
	    ByteArrayOutputStream os = new ByteArrayOutputStream(data.length); 
	    
	    if(image.compressToJpeg(new Rect(0, 0,w, h), 100, os)) {  
	    	byte[] tmp = os.toByteArray();
	    	bitmap = BitmapFactory  
	                .decodeByteArray(tmp, 0, tmp.length);  
	    	bmp=bitmap;
	     }  
		
		return bitmap;
	} 
	    
	//水平翻转
	public Bitmap mirrorBitmap(Bitmap bitmap){
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		Matrix matrix=new Matrix();
		matrix.setScale(-1,1);
		
		return Bitmap.createBitmap(bitmap, 0,0,width,height,matrix,true);
	}
	
	/** 
	 * 将Bitmap转换成Byte 
	 * @param bitmap 
	 * @return JPEG数据
	 */
	public byte[] getBitmapByte(Bitmap bitmap){
	     ByteArrayOutputStream out = new ByteArrayOutputStream();
	     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	     try {
	      out.flush();
	      out.close();
	     } catch (IOException e) {
	      e.printStackTrace();
	     }
	     return out.toByteArray();
	}
	
	//支持的帧率 * 1000
    public List<int[]> getSupportedPreviewFrameRates(){
    	return supportedPreviewFrameRates;
    }
    //返回支持视频尺寸
    public List<Camera.Size> getSupportedPreviewSizes(){
    	return supportedPreviewSizes;
    }
    
    //获得摄像头数目
    public int GetCameraNumber(){            
    	return Camera.getNumberOfCameras();
    }
    
  //执行一次事件自动聚焦
    public void CameraAutoFocus(){
    	if(mCamera!=null){
    		mCamera.autoFocus(null);
    	}
    }

    //切换Camera  
    public void SwitchCamera(){  
        if(Camera.getNumberOfCameras()==1) {
        	return; 
        }
        if(currentHolder==null) {
        	return;
        }
        
        iCurrentCameraId = iCurrentCameraId == 0 ? 1 : 0;        
        Log.v(TAG, "SwitchCamera.....iCurrentCameraId="+iCurrentCameraId);
        
        // The old camera is fully released, callback cleared first so no frame arrives for it,
        // before Camera.open is called for the other.
        if (mCamera != null) {
        	mCamera.setPreviewCallback(null); 
        	mCamera.stopPreview();
        	bIfPreview = false;  
        	mCamera.release();  
        	mCamera = null;  
        }
        
        try {  
        	mCamera = Camera.open(iCurrentCameraId);
        	mCamera.setPreviewDisplay(currentHolder);
            //设置摄像头配置
        	initCamera();

        } catch (Exception e) {
        	Log.e(TAG, "SwitchCamera exception", e);
        	if (mCamera != null) {
        		mCamera.release();  
        		mCamera = null;  
        	}
        }
        
    }  
    
    //更改配置
    @Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {         
        //设置摄像头配置
    	initCamera();
    }  
  
  
    //控制Camera  
    @Override  
    public void surfaceCreated(SurfaceHolder holder) {  
    	Log.v(TAG, "surfaceCreated.....");
    	
        try {  
            // With fewer than two cameras camera 0 is used and remembered; otherwise
            // iCurrentCameraId, which is 1 at start. The preview is not started here but waits for
            // surfaceChanged.
            if(Camera.getNumberOfCameras()<2) {
            	iCurrentCameraId = 0;
            	mCamera = Camera.open(0);
            }
            else {
            	mCamera = Camera.open(iCurrentCameraId);
            }
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
        	Log.e(TAG, "surfaceCreated exception", e);
        	if (mCamera != null) {
        		mCamera.release();  
        		mCamera = null;  
        	}
        }  
    }  
  
  
    //关闭Camera  
    @Override  
    public void surfaceDestroyed(SurfaceHolder holder) {  
    	Log.v(TAG, "surfaceDestroyed.....");
    	// The callback is cleared before stopping and releasing, so no frame is handled for a
    	// released camera.
    	if (mCamera != null) {
    		mCamera.setPreviewCallback(null);
    		mCamera.stopPreview();  
    		bIfPreview = false;  
    		mCamera.release();  
    		mCamera = null;  
    	}  
    } 
    
    /**
     * Same teardown as surfaceDestroyed, usable while the surface still exists.
     */
    public void stopCamera(){
    	
    	if (mCamera != null) {
    		mCamera.setPreviewCallback(null);
    		mCamera.stopPreview();  
    		bIfPreview = false;  
    		mCamera.release();  
    		mCamera = null;  
    	}  
    }
    
    /**
     * Reopens the camera with the current id without toggling it, on the same holder and through
     * initCamera. Returns at once when the device has a single camera or no holder exists.
     */
    public void openCamera(){
    	if(Camera.getNumberOfCameras()==1) {
    		return; 
    	}
    	if(currentHolder==null) {
    		return;
    	}
    	if (mCamera != null) {
    		mCamera.setPreviewCallback(null);
    		mCamera.stopPreview();  
    		bIfPreview = false;  
    		mCamera.release();  
    		mCamera = null;  
    	}
    	
    	try {  
    		mCamera = Camera.open(iCurrentCameraId);
    		mCamera.setPreviewDisplay(currentHolder);
    		//设置摄像头配置
    		initCamera();
    		
    	} catch (Exception e) {
    		Log.e(TAG, "openCamera exception", e);
    		if (mCamera != null) {
    			mCamera.release();  
    			mCamera = null;  
    		}
    	}
    }

}
