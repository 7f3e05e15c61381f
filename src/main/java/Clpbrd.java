import com.sun.jna.Library;
import com.sun.jna.Native;

/** Simple example of Windows Clipboard API Library */
public interface Clpbrd extends Library {
    /**
     * Initializing the interface loads user32. Method names map to the Win32 clipboard functions
     * of the same name.
     */
    Clpbrd INSTANCE = loadInstance();

   
    static Clpbrd loadInstance()
    {
    Class libraryClass;
    try{
			libraryClass = Class.forName("Clpbrd");
          }catch(ClassNotFoundException ex){
			   throw new NoClassDefFoundError(ex.getMessage());
		  }
	// last parameter to the library is our interface
	return (Clpbrd) Native.loadLibrary("user32", libraryClass);
	} 
     
    int GetClipboardData(int uFormat);
    int SetClipboardData(int uFormat,int imahandle);
    int OpenClipboard(int hwnd);
    int EmptyClipboard();
    int CloseClipboard();
    boolean IsClipboardFormatAvailable(int Format);
 }
