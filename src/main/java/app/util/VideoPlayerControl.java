/*
 * Declares the controls a video player exposes: set a display or surface, load a DownloadTask,
 * prepare asynchronously, start, pause, seek, loop, mute and release, plus queries for position,
 * duration, buffering, video size and state. The nested VideoPlayerListener receives the player's
 * events, including preparation, completion, buffer percentage, seeks, errors, info, size changes,
 * progress, tracks, mute changes and JSON reports.
 */
package app.util;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.json.JSONObject;

public interface VideoPlayerControl {

  interface VideoPlayerListener {

    void onPrepared() ;

    void onCompletion() ;

    void onBufferUpdate(int percent) ;

    /**
     * from and to are positions of the same long type that getCurrentPosition and seekTo use.
     */
    void onSeek(long from,long to) ;

    void onError(VideoPlayerControl mMediaPlayer,int what) ;

    void onInfo(int what, int extra, int code) ;

    void onVideoSizeChanged(int mVideoWidth,int mVideoHeight) ;

    void onProgress(long position) ;

    void onTrack(VideoTrack track) ;

    void onRelease() ;

    void onMute(boolean isMute) ;

    void onReport(JSONObject jsonObject, String fromNumberId) ;
  }

  public void setDisplay(SurfaceHolder surfaceHolder);

  public  void setSurface(SurfaceTexture surfaceTexture,Surface surface) ;

  public  void prepareAsync() ;

  public void setMuted(boolean isMuted) ;

  public  void setDataSource(DownloadTask task) ;

  public long getCurrentPosition() ;

  public long getDuration() ;

  public int getBufferPercentage() ;

  public  boolean isBuffering() ;

  public void  start() ;

  public void  pause() ;

  public void  release() ;

  public  void seekTo(long position) ;

  public  boolean isSeekable() ;

  public boolean canPause() ;

  public void setLooping(boolean isLoop) ;

  public boolean isPlaying() ;

  public boolean isPrepared() ;

  public boolean isCompleted() ;

  public int getVideoWidth() ;

  public int getVideoHeight() ;

  public  void configureLoop(boolean isLoop,long startPosition,boolean isSeek) ;
}
