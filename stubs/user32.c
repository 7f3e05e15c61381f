/* Stand-in for the clipboard functions of Windows' user32, so that JNA loads it on Linux as
 * "user32" for Clpbrd. The clipboard holds the BMP file that CLIPBOARD_BMP names, read afresh at
 * each GetClipboardData(8) (CF_DIB): the DIB is the file without its 14-byte file header. A handle
 * is an int, so the DIB is reached through GlobalLock(handle), as on Windows. */
#include <stdio.h>
#include <stdlib.h>

static unsigned char *dib;
static int dibhandle;

int OpenClipboard(int hwnd) { return 1; }

int GetClipboardData(int format)
{
	const char *path = getenv("CLIPBOARD_BMP");
	unsigned char header[14];
	FILE *f;
	long size;

	free(dib);
	dib = NULL;
	if (format != 8 || path == NULL || (f = fopen(path, "rb")) == NULL)
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f) - 14;
	rewind(f);
	if (size >= 40 && fread(header, 14, 1, f) == 1 && header[0] == 'B' && header[1] == 'M') {
		dib = malloc(size);
		if (fread(dib, size, 1, f) != 1) {
			free(dib);
			dib = NULL;
		}
	}
	fclose(f);
	return dib ? ++dibhandle : 0;
}

unsigned char *GlobalLock(int handle)
{
	return dib != NULL && handle == dibhandle ? dib : NULL;
}

int CloseClipboard(void)
{
	free(dib);
	dib = NULL;
	return 1;
}
