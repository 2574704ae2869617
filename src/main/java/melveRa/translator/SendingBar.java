/*
 * Animates a progress bar back and forth while a file is sent, then shows whether it went and
 * hides the bar four seconds later. run starts a timer whose RemindTask steps the value every 2
 * ms. killSendingBar cancels that timer, posts the final value and text, and schedules VisibleTask
 * to hide the bar. Both methods are synchronized, and _killed stops a run that begins after the
 * kill.
 */
package melveRa.translator;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SendingBar extends Thread {

	SendingBar(JProgressBar progressBar){
		System.out.println("!!!!entra");
		_progressBar=progressBar;
		_progressBar.setVisible(true);
		_progressBar.setMaximum(100);
		_progressBar.setString("Sending File..");
	}
	public synchronized void run(){
		// A bar already killed starts no animation.
		if(_killed) return;
		_progressBar.repaint();
		_timer = new Timer();
		_timer.schedule(new RemindTask(), 0,2); //initial delay
	}
	public synchronized void killSendingBar(final boolean sent){
		_killed=true;
		try{
			_timer.cancel();
			this.finalize();	
		}
		catch(Throwable t){
			System.out.println("Error finalizing the sendBar");
		}
		// Once the animation is stopped, the bar is set on the event thread after its last step.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				_progressBar.setValue(sent ? _progressBar.getMaximum() : 0);
				_progressBar.setString(sent ? "The file was sent" : "The file was not sent");
			}
		});
		_hideTimer=new Timer();
		_hideTimer.schedule(new VisibleTask(),4000); //initial delay
	}
	class VisibleTask extends TimerTask {

		/**
		 * Clearing the string brings the bar back to its default percentage text for the next use.
		 */
		public void run() {
			_progressBar.setVisible(false);
			_progressBar.setString(null);
			_progressBar.setStringPainted(true);
			_progressBar.repaint();
			_hideTimer.cancel();
			try{
				this.finalize();		
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}

	}
	class RemindTask extends TimerTask {
		int count=0;
		boolean back=false;
		public void run() {
			// count is copied first because it changes before the posted update runs.
			final int value=count;
			// The bar is changed on the event thread.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					_progressBar.setValue(value);
				}
			});
			// With maximum 100, the values go 0 to 100, then 99 back to 0, with 0 posted twice
			// before climbing again.
			if(!back){
				if(count<_progressBar.getMaximum()) count++;
				else back=true;
			}
			if(back){
				if(count>0) count--;
				else back=false;
			}
		}
	}
	public JProgressBar _progressBar;
	public int _count;
	private Timer _timer, _hideTimer;
	private boolean _killed;
	private String _label;
}
