/*
 * Maps the native recoanpr library through JNA: loadInstance binds these methods to the library's
 * exported functions, and INSTANCE holds that one binding. The binding is made when the interface
 * is first initialized. Status codes are 0 for success and negative for failures, and the
 * parameter constants select settings for ANPR_SetParameter. A caller opens a session with
 * ANPR_Init, passes its int handle to the other functions, and releases it with ANPR_Done.
 */
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/** Simple example of native library declaration and usage. */
public interface recoanprapi extends Library {
    recoanprapi INSTANCE = loadInstance();

    static recoanprapi loadInstance()
    {
    Class libraryClass;
    try{
			// The interface is looked up by its simple name, so it must stay in the default
			// package; a failed lookup surfaces as NoClassDefFoundError.
			libraryClass = Class.forName("recoanprapi");
          }catch(ClassNotFoundException ex){
			   throw new NoClassDefFoundError(ex.getMessage());
		  }
	// last parameter to the library is our interface
	return (recoanprapi) Native.loadLibrary("recoanpr", libraryClass);
	} 
    
    int ANPR_ERR_OK                     = 0;
    int ANPR_ERR_INTERNALERROR          = -1;
    int ANPR_ERR_INVALIDSESSION         = -2;
    int ANPR_ERR_INVALIDDIBHANDLE       = -3;
    int ANPR_ERR_INVALIDPLATEINDEX      = -4;
    int ANPR_ERR_INVALIDCHARINDEX       = -5;
    int ANPR_ERR_INVALIDCHARALTERNATIVEINDEX   = -6;
    int ANPR_ERR_INVALIDPARAMETERINDEX    = -7;
    int ANPR_ERR_INVALIDPARAMETERVALUE  = -8;
    int ANPR_ERR_USAGESEXHAUSTED        = -9;
    /**
     * These are parameter indices rather than status codes; the numbering jumps from 3 to 10, 12
     * and 13.
     */
    int ANPR_PAR_MAXPLATES              = 0;
    int ANPR_PAR_MAXCHARALTERNATIVES    = 1;
    int ANPR_PAR_MINCHARHEIGHT          = 2;
    int ANPR_PAR_ADDPLATESCHEMA         = 3;
    int ANPR_PAR_ALLOWEDCHARS                   = 10;
    int ANPR_PAR_ALLOWED2LINES                  = 12;
    int ANPR_PAR_INCLUDEINCOMPLETE              = 13;

int ANPR_Init(String szName, String szKey, IntByReference SessionOut);
int ANPR_Done(int SessionIn);
int ANPR_LoadImage(int SessionIn, String szFileName, int DIBOut);
int ANPR_FreeImage(int SessionIn, int DIBOut);
int ANPR_Recognize(int SessionIn, int DIBIn);

/**
 * Counts come back through one-element int arrays, which JNA passes to native code as pointers;
 * text is written into Memory that the caller allocates.
 */
int ANPR_GetNumPlates(int SessionIn, int[] NumPlatesOut);
int ANPR_GetPlateValue(int SessionIn, int PlateIndex, Memory szValue);
int ANPR_GetPlateConfidence(int SessionIn, int PlateIndex, int ConfidenceOut);
int ANPR_GetPlateRect(int SessionIn, int PlateIndex, int RectDataOuts, int ProcessTimeOut, int PlateTimesOut, int CropTimeOut);
int ANPR_GetAltCharacterValue(int SessionIn, int PlateIndex, int CharIndex, int AltIndex, Memory szValue);
int ANPR_GetAltCharacterConfidence(int SessionIn, int PlateIndex, int CharIndex, int AltIndex, int[] ConfidenceOut);

int ANPR_SetParameter(int SessionIn, int ParameterIndex, int Value);

}
