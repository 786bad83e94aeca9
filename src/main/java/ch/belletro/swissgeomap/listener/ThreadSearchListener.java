/*
 * Relays search start and finish signals to a single static listener; signals sent while none is
 * registered are dropped.
 */
package ch.belletro.swissgeomap.listener;

public class ThreadSearchListener {
	
	private static OnTreadSearchListener onSearchListener;
	
	/**
	 * Replaces any earlier listener; passing null stops all forwarding.
	 */
	public static void setOnThreadSearchListener(OnTreadSearchListener listener){ 
        ThreadSearchListener.onSearchListener=listener;
    }
	
	public static void OnFinish(){
		 if(ThreadSearchListener.onSearchListener !=null) ThreadSearchListener.onSearchListener.onFinish();
	}
	public static void OnStart(){
		 if(ThreadSearchListener.onSearchListener !=null) ThreadSearchListener.onSearchListener.onStart();
	}

	
	public interface OnTreadSearchListener{
		public void onFinish();
		public void onStart();
	}
}
