/*
 * MIDlet entry point. Its constructor builds the Display, the GameCanvas and the GameThread
 * controller. startApp shows the canvas and starts the controller while active is true, and
 * pauseApp clears active. quit and destroyApp drop the references and clear the display.
 */
package Nami;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Nami_2 extends MIDlet {

	protected Display display;
	private GameCanvas game = null;
	GameThread controller=null;
	
	//当前MIDlet对象
	private static Nami_2 instance = null;
	//如果收到来电或其它事件暂停时，则该标志为false，否则为true
	boolean active =true;

	public Nami_2() {
		super();
		display = Display.getDisplay(this);
		game = new GameCanvas(display, this);
		// instance is set only after the GameCanvas is built, so getInstance returns null while
		// that constructor runs.
		instance = this;
		controller = new GameThread(display, game, this);
	}

	public void startApp() {
		// 游戏中第一个界面
		game.showThis();
		if(active)
		{
			controller.start();
		}
	}
	//取得当前MIDlet对象
	public static Nami_2 getInstance()
	{		
		return instance;
	}
	//关闭midlet
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	//暂停时把标志active设置为false
	public void pauseApp() {
		active=false;
		notifyPaused();
	}

	//卸载Nami_2，Nami_2里包含的各个对象
	public void destroyApp(boolean d) {
		game = null;
		controller = null;
		display.setCurrent(null);
		notifyDestroyed();
	}
}
