/*
 * Form shown after a qualifying score that collects a player name and hands control back to the
 * GameCanvas. The constructor attaches the OK and cancel commands to this listener, and show makes
 * the form current. OK saves the score through the canvas's ScoreStore, then either returns to the
 * canvas at gameState 11 or quits, depending on exitMode. Cancel skips saving. Both paths set the
 * canvas's nameFormDone flag.
 */
package Nami;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

//排行榜的输入用户姓名界面
class NameEntryForm extends Form implements CommandListener 
{
	private Display display = null;
	private GameCanvas game = null;
	private Command cancelCommand = null;
	private Command okCommand = null;
	private TextField nameField = null; 
	private int score = 0;

	public NameEntryForm(Display d, GameCanvas game,int score)
	{
		super("英雄榜");
		display = d;
		this.score = score;
		this.game = game;
		cancelCommand = new Command("取消",Command.BACK, 1);
		okCommand = new Command("确定",Command.OK, 1);
		// The maximum size of 4 caps what the field accepts, matching the four-character cut
		// applied when OK is pressed.
		nameField = new TextField("恭喜您闯入排行榜，请输入您的姓名","", 4, TextField.ANY);
		addCommand(cancelCommand);
		addCommand(okCommand);
		setCommandListener(this);
		append(nameField);
	}
	
	public void show()
	{
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable s)
	{
		if (c == cancelCommand)
		{
			// exitMode 1 quits without saving; any other value resets the game and returns to the
			// canvas at gameState 11 with scores reloaded.
			if(game.exitMode ==1)
			{
				game.nameFormDone = true;
				game.midlet.quit();
			}
			else
			{
				game.resetKeys();
				game.gameState = 11;
				game.scoreStore.loadScores();
				GameCanvas.totalScore = 0;
	        	game.menuSelection = 0;
	        	game.nameFormDone = true;
				display.setCurrent(game);
			}
		}
		if (c == okCommand)
		{
			String name = nameField.getString(); 
			// 名字为空时使用默认名，过长时截取前4个字符
			if(name.trim().length() == 0)
				name = "玩家";
			else if(name.trim().length() > 4)
				name = name.substring(0,4);
			game.scoreStore.saveScore(score, name);
			game.scoreQualifies = false;
			game.nameFormDone = true;
				
			if(game.exitMode ==0)
			{
				game.gameState = 11;
				// Reloading after saveScore refreshes and re-sorts the in-memory scores and names,
				// so they include the entry just saved.
				game.scoreStore.loadScores();
				GameCanvas.totalScore = 0;
	        	game.menuSelection = 0;
				display.setCurrent(game);
			}
			else
			{
				game.midlet.quit();
				display.setCurrent(null);
			}
		}
	}
}
