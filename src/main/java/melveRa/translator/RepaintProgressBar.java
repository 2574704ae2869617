/*
 * Shows save progress on a shared progress bar from a background thread. The constructor sets the
 * bar's maximum from its last argument and starts the thread, whose run schedules RemindTask every
 * 5 ms. That task copies EditWnd's save counter into the bar until the counter reaches the
 * maximum. It then shows the label and schedules VisibleTask four seconds later, which hides the
 * bar, resets the counter to zero and cancels the timer.
 */
package melveRa.translator;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JProgressBar;

public class RepaintProgressBar extends Thread
{
    public JProgressBar _progressBar;
    public int _count;
    private Timer _timer;
    private String _label;

    RepaintProgressBar(JProgressBar progressBar, int count, String label, int milliseconds)
    {
        _label = label;
        _progressBar = progressBar;
        // This maximum is compared with EditWnd.getCountSave(), so it must be in the same units as
        // that counter.
        _progressBar.setMaximum(milliseconds);
        _progressBar.repaint();
        _count = count;
        start();
    }

    public void run()
    {
        _timer = new Timer();
        _timer.schedule(new RemindTask(), 0, 5);
    }

    class RemindTask extends TimerTask
    {
        public void run()
        {
            if (EditWnd.getCountSave() < _progressBar.getMaximum())
            {
                _progressBar.repaint();
                _progressBar.setValue(EditWnd.getCountSave());
            } else {
                    _progressBar.setValue(_progressBar.getMaximum());
                    _progressBar.setString(_label);
                    _timer.schedule(new VisibleTask(), 4000);
                    try{
                        // Stops the 5 ms polling. The hiding task runs once on the same timer,
                        // which it then cancels.
                        this.cancel();
                    }catch (Throwable e){
                    	e.printStackTrace();
                    }
            }
        }
    }//class RemindTask --------------------------------------------------------

    class VisibleTask extends TimerTask
    {
        public void run()
        {
            _progressBar.setVisible(false);
            _progressBar.setString(null);
            _progressBar.setStringPainted(true);
            _progressBar.repaint();
            // Resetting the shared counter lets the next save count up from zero.
            EditWnd.setCountSave(0);
            _timer.cancel();
            try{
                this.finalize();
            }catch (Throwable e){
            	e.printStackTrace();
            }
        }
    }//class VisibleTask --------------------------------------------------------

}
