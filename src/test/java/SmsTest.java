/*
 * Drives score upload and the exit check through the emulated display: each test presses keys or
 * fires a command of the current displayable, then waits for the expected Form or for the game
 * canvas to come back. The sim and canvas captured at the main menu are shared by every test. The
 * declared order matters: the first test expects no points yet, the points set later carry over in
 * the store, and the last test ends the MIDlet, so nothing can run after it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.device.ui.CommandUI;

import com.cv.sms.SmsScreen;
import com.cv.sms.savedata;
import com.cv.sms.sms;

/** Score upload and the exit check for unsent points, and SmsApiMIDlet for a caller. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SmsTest {
	static Sim sim;
	/**
	 * The main menu's displayable; a flow counts as finished when this is current again.
	 */
	static Displayable canvas;

	@BeforeAll
	static void start() {
		sim = Game.toMenu();
		canvas = Game.display().getCurrent();
	}

	static void waitShown(Displayable d) {
		Game.waitFor("the displayable", () -> Game.display().getCurrent() == d);
		Game.sync();
	}

	/** Waits for a Form showing text, as SmsSender's forms show their message. */
	static void waitForm(String text) {
		Game.waitFor("the form " + text, () -> text.equals(formText(Game.display().getCurrent())));
	}

	static String formText(Displayable d) {
		// Anything but a Form, such as the game canvas, gives null, so waitForm keeps waiting and
		// the error in command prints null.
		if (!(d instanceof Form))
			return null;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ((Form) d).size(); i++)
			b.append(((StringItem) ((Form) d).get(i)).getText());
		return b.toString();
	}

	/** Fires the current displayable's command with this label, as a player picks it. */
	static void command(String label) {
		Displayable d = Game.display().getCurrent();
		// Searches the commands the current UI shows, so only a visible command can be fired; the
		// first label that matches wins.
		for (Object o : Game.display().getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) o).getCommand();
			if (c.getLabel().equals(label)) {
				Game.display().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + formText(d));
	}

	/** Main menu entry "upload points". */
	static void upload() {
		// Steps down one key at a time until the cursor reads 5, the upload entry.
		while ((Integer) Game.get("menu_csr") != 5)
			Game.keys(Game.DOWN);
		Game.keys(Game.FIRE);
	}

	@Test
	@Order(1)
	void uploadWithZeroPointsShowsTheZeroForm() {
		upload();
		// With no points stored, upload shows the LogLing form rather than the send form.
		waitShown(SmsScreen.m_Frm_LogLing);
		command("返回");
		waitShown(canvas);
		assertEquals(1, Game.state());
	}

	@Test
	@Order(2)
	void unpaidUploadShowsTheFailureAndKeepsThePoints() {
		sms.SetPlayScore(300);
		upload();
		waitShown(SmsScreen.m_Frm_Send);
		assertEquals("未上传的积分是：300\n", ((StringItem) SmsScreen.m_Frm_Send.get(0)).getText());
		command("上传");
		waitShown(SmsScreen.m_Frm_LogSend);
		command("上传");
		waitShown(SmsScreen.m_Frm_LogFail);
		// After the failed send both stored scores still read 300, so the points stay unsent.
		assertEquals("300", savedata.readRMS("PlayScore"));
		assertEquals("300", savedata.readRMS("UpScore"));
		command("返回");
		waitShown(canvas);
	}

	@Test
	@Order(3)
	void aCallerSendsAndReceivesTheReply() {
		sim.SetGameID("game");
		sim.setURL("sms://+10086:6100", null);
		sim.setPort(":6100");
		// On port 6100 with receive state off, confirming ends at the sent message.
		sim.showQueryForm("买?", canvas, "code", 1, 0);
		waitForm("买?");
		command("确定");
		waitForm("发送成功");
		command("返回");
		waitShown(canvas);

		// With receive state on, the flow ends at the received-confirmation message instead; the
		// finally turns it off so later sends do not wait for a reply.
		sim.setReceiveState(true);
		try {
			sim.setURL("sms://+10086:6101", null);
			sim.setPort(":6101");
			sim.showQueryForm("买?", canvas, "code", 1, 0);
			waitForm("买?");
			command("确定");
			waitForm("收到确认信息");
			command("返回");
			waitShown(canvas);
		} finally {
			sim.setReceiveState(false);
		}
	}

	@Test
	@Order(4)
	void aFailedSendShowsTheErrorThenOffersARetry() {
		sim.setURL("mms://+10086:6102", null); // no radio serves this scheme
		sim.showQueryForm("买?", canvas, "code", 1, 0);
		waitForm("买?");
		command("确定");
		waitForm("发送失败");
		command("返回");
		// Dismissing the error offers one retry, and declining it returns to the canvas.
		waitForm("是否重试一次？");
		command("返回");
		waitShown(canvas);
	}

	@Test
	@Order(5)
	void exitWithManyUnsentPointsAsksForTheUpload() {
		sms.SetPlayScore(6000);
		Game.keys(Game.SOFT_R);
		// With 6000 unsent points, confirming exit from state 16 shows the must-send form instead
		// of quitting.
		Game.waitState(16);
		Game.keys(Game.SOFT_L);
		waitShown(SmsScreen.m_Frm_LogMustSend);
		command("返回主菜单");
		waitShown(canvas);
		assertEquals(1, Game.state());
		Game.keys(Game.SOFT_R);
		Game.waitState(16);
		Game.keys(Game.SOFT_L);
		waitShown(SmsScreen.m_Frm_LogMustSend);
		command("退出");
		// The exit choice ends the MIDlet, seen when the current MIDlet is no longer sim.
		Game.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != sim);
		assertNull(Sim.canvas, "the game's own clean-up ran");
	}
}
