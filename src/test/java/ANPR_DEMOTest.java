/*
 * Drives the ANPR_DEMO program end to end through Swing: each test starts it through main, finds
 * its showing frame, then checks the window, the recognition session and the message dialogs.
 * Session state comes from asking recoanprapi for the plate count of the frame's SessionInt, so an
 * open session answers ANPR_ERR_OK and an ended one ANPR_ERR_INVALIDSESSION. Dialogs are polled
 * from the test thread and disposed as they are found, so their messages are checked in order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs under a display (Xvfb), with the stand-ins of stubs/ as the pom sets them up. */
class ANPR_DEMOTest {

	ANPR_DEMO frame;

	/** Starts the program through its main and returns its window. */
	ANPR_DEMO start() throws Exception {
		ANPR_DEMO.main(new String[0]);
		// Waits until the events queued so far have run, so any window setup that main posted is
		// done before frames are searched.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof ANPR_DEMO && f.isShowing())
				frame = (ANPR_DEMO) f;
		// EXIT_ON_CLOSE would end the test JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return frame;
	}

	@AfterEach
	void dispose() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	JButton button() {
		// Relies on the button being the first component of the content pane.
		return (JButton) frame.getContentPane().getComponent(0);
	}

	int sessionState() {
		// The return code is what is checked; the one-element array only receives the count.
		return recoanprapi.INSTANCE.ANPR_GetNumPlates(frame.SessionInt, new int[1]);
	}

	JDialog showingDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return (JDialog) w;
		return null;
	}

	/** Waits for the next message dialog, closes it and returns its message. */
	Object nextDialog() throws Exception {
		// 600 tries of 100 ms give up after about a minute, and the null then fails the caller's
		// assertion.
		for (int wait = 0; wait < 600; wait++) {
			JDialog dialog = showingDialog();
			if (dialog != null) {
				Object message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
				// Disposing the dialog lets the next call find the following dialog instead of
				// this one.
				SwingUtilities.invokeAndWait(dialog::dispose);
				return message;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void startShowsTheButtonWithAnOpenSession() throws Exception {
		start();
		assertEquals("ANPR_DEMO", frame.getTitle());
		assertEquals("Paste and Recognize ...", button().getText());
		assertEquals(recoanprapi.ANPR_ERR_OK, sessionState());
	}

	@Test
	void closingTheWindowEndsTheSession() throws Exception {
		start();
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isDisplayable());
		assertEquals(recoanprapi.ANPR_ERR_INVALIDSESSION, sessionState());
	}

	@Test
	void pasteAndRecognizeShowsTheClipboardPicturesPlates() throws Exception {
		BufferedImage picture = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 300);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
		g.drawString("ABC123", 50, 120);
		g.drawString("XYZ789", 50, 240);
		g.dispose();
		File bmp = new File(System.getenv("CLIPBOARD_BMP"));
		ImageIO.write(picture, "bmp", bmp);
		start();

		// invokeLater leaves the test thread free to close the modal dialogs the click opens.
		SwingUtilities.invokeLater(button()::doClick);
		assertEquals("Recognize  2 plate", nextDialog());
		assertEquals("Recognized plate: ABC123", nextDialog());
		assertEquals("Recognized plate: XYZ789", nextDialog());

		// With no bitmap there is no picture, so the second click must end without any dialog.
		bmp.delete();
		SwingUtilities.invokeLater(button()::doClick);
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(showingDialog());
	}
}
