/*
 * Shows a Swing window whose single button reads a bitmap from the Windows clipboard, hands it to
 * the native plate recognition engine, and reports the plate count and each plate's text in
 * dialogs. The constructor first puts the directory holding this code in front of
 * jna.library.path. It then copies recoanpr.dll out of the resources into the working directory
 * and opens an engine session. The session's int handle is kept in a field, and every later engine
 * call uses it. Each click runs recognize, then the count query, then one value query per plate,
 * and windowClosing releases the session.
 */
import com.sun.jna.Memory;
import com.sun.jna.ptr.IntByReference;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ANPR_DEMO extends JFrame {

	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, as Swing requires; if the
		// constructor throws, the exception is printed and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ANPR_DEMO frame = new ANPR_DEMO();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
		/**
		 * State shared with the button listener: Buffer receives each plate's text as a
		 * null-terminated string, and NumPlatesArray is a one-element out parameter that receives
		 * the plate count.
		 */
		Memory Buffer = new Memory(512);
		int[] NumPlatesArray = new int[1];
		int[] CountLines = new int[1];
		int[] LineLenArray = new int[1];	
		float[] confidencesarray = new float[11];
		int SessionInt;
		int RecognizeStatus;
		/**
		 * ANPR_Init writes the session handle here; its value is then copied into SessionInt for
		 * all later calls.
		 */
		IntByReference Session = new IntByReference();
		int CountLinesInt;
		int i;
		String PlateText;
		int DIBToRecognize;
		int NumPlates = 0;
		int Error;
		int Confidences = 0;

		/**
		 * Copies the classpath resource FileToExtract to the same name under the working
		 * directory, so "/recoanpr.dll" becomes "./recoanpr.dll". An existing file is kept and
		 * only reported. Exceptions are printed, and the method returns true in every case.
		 */
		private static boolean extract_File(String FileToExtract)
	    {
	          try{
	              DataOutputStream writer;
	              int OneByte;
	              // The class used to find resources is resolved once and cached in the static
	              // field, which the constructor also reads.
	              Class DefClass = ANPR_DEMO.resourceClass;
	              if(DefClass == null) {
	            	try {
						DefClass = Class.forName("ANPR_DEMO");
					} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
					}	
					ANPR_DEMO.resourceClass = DefClass;
	              }
	              final InputStream in = DefClass.getResourceAsStream(FileToExtract);
	              File fileOut = new File("." + FileToExtract);
	              if(!fileOut.exists()) {
	              writer = new DataOutputStream(new FileOutputStream(fileOut));
	              try {
	              // Copies one byte per read call until the stream reports end of data with -1.
	              while((OneByte = in.read())!=-1) {
	            	  writer.write(OneByte);
	              }
	              } catch(Exception ex) {
	                  // A failed copy is closed and removed, so the next start extracts it again.
	                  writer.close();
	                  fileOut.delete();
	                  if(in != null) in.close();
	                  throw ex;
	              }
	                          writer.close();
	              }
	              else
	            	  System.out.println(FileToExtract + " --> " + "exported");
	              in.close();
	          }catch(Exception ex){
	              ex.printStackTrace();
	          }
	         return true;
	 }

		static Class resourceClass; // used to load resources

		/**
	 * Create the frame.
	 */
	public ANPR_DEMO() {
		setTitle("ANPR_DEMO");

			Class DefClass = ANPR_DEMO.resourceClass;
	          if(DefClass == null) {
	        	try {
					DefClass = Class.forName("ANPR_DEMO");
				} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
				}	
				ANPR_DEMO.resourceClass = DefClass;
	          }
			  // The code source location is the jar file or the class directory this class was
			  // loaded from.
			  final ProtectionDomain pd = DefClass.getProtectionDomain();
	          final CodeSource cs = pd.getCodeSource();
			   try{
	          String libpath = System.getProperty("jna.library.path");
	          final URL loc = cs.getLocation();
	          final File file = new File(loc.toURI().getPath());
	          // The parent directory of that location goes first, joined with ";", the Windows
	          // path list separator, so JNA searches next to the jar first; any exception leaves
	          // the property unchanged.
	          String cp = file.getParentFile().getPath();
	          cp += ";" + libpath;
	          System.setProperty("jna.library.path",cp);
	          libpath = System.getProperty("jna.library.path");
	          System.out.println("jna library path --> "+libpath);
	          System.out.println("jar         path --> "+cp);
	          }catch(Exception ex){

	          }
		   
		   // This must run before recoanprapi.INSTANCE is read below, because reading it triggers
		   // the interface's static initializer, which loads the library.
		   extract_File ("/recoanpr.dll");
		   
		   final recoanprapi engine = recoanprapi.INSTANCE; 
		   final Clpbrd RecoClp = Clpbrd.INSTANCE;
		   engine.ANPR_Init("demo","demo",Session);
		   SessionInt = Session.getValue();
		   
		   setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		   setBounds(100, 100, 450, 300);
			contentPane = new JPanel();
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPane.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPane);
			
				JButton btnPasteAndRecognize = new JButton("Paste and Recognize ...");
				btnPasteAndRecognize.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The clipboard is opened with no owner window and closed at the end of
						// every click, whether or not a bitmap was found.
						RecoClp.OpenClipboard (0);
						
						    DIBToRecognize = 0; //DIB Pattern from Clipboard    
							// Format 8 asks for the bitmap as a DIB handle; a result of 0 means no
							// such data, and then no recognition runs.
							DIBToRecognize = RecoClp.GetClipboardData(8);
			                if(DIBToRecognize != 0) {
								// The call returns a status code; the count comes from
								// ANPR_GetNumPlates.
								RecognizeStatus = engine.ANPR_Recognize(SessionInt, DIBToRecognize); 
								Error = engine.ANPR_GetNumPlates(SessionInt, NumPlatesArray);
								NumPlates = NumPlatesArray[0];
								JOptionPane.showMessageDialog(null,"Recognize "+" " +NumPlates+" plate");	
									// Plate texts are fetched only when the count query returns
									// ANPR_ERR_OK or above; indices run from 0 to NumPlates-1, so
									// 2 plates give indices 0 and 1, each shown in its own dialog.
									if (Error >= recoanprapi.ANPR_ERR_OK)
									{
									  for (i=0;i<NumPlates;i++) {
				                          Error = engine.ANPR_GetPlateValue(SessionInt, i, Buffer);
				                          PlateText = Buffer.getString(0);
				                          JOptionPane.showMessageDialog(null,"Recognized plate: " +PlateText);	
									  }
									}
			                }  
							RecoClp.CloseClipboard ();	
					}
				});
				addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent arg0) {
						
						// Ends the native session when the window closes; EXIT_ON_CLOSE then ends
						// the process.
						engine.ANPR_Done(SessionInt);
					}
				});
				contentPane.add(btnPasteAndRecognize, BorderLayout.CENTER);
	}
}
