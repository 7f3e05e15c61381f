/* Stand-in for the recoanpr number-plate engine (a Windows DLL), so that JNA loads it on Linux as
 * "recoanpr" for recoanprapi. Tesseract reads the text in the picture: each line of it that holds
 * letters or digits is one plate, whose value is those letters and digits in upper case. */
#include <ctype.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

/* recoanprapi's error codes */
#define ANPR_ERR_OK 0
#define ANPR_ERR_INTERNALERROR -1
#define ANPR_ERR_INVALIDSESSION -2
#define ANPR_ERR_INVALIDDIBHANDLE -3
#define ANPR_ERR_INVALIDPLATEINDEX -4

unsigned char *GlobalLock(int handle); /* from the clipboard stand-in, libuser32.so */

struct session {
	int id; /* 0 once ended */
	int numplates;
	char *text; /* Tesseract's text, its lines cut down to the plates' values */
	char **plates;
};

static struct session *sessions;
static int numsessions, lastid;

static struct session *find(int id)
{
	for (int i = 0; i < numsessions; i++)
		if (id != 0 && sessions[i].id == id)
			return &sessions[i];
	return NULL;
}

static void clear(struct session *s)
{
	TessDeleteText(s->text);
	free(s->plates);
	s->text = NULL;
	s->plates = NULL;
	s->numplates = 0;
}

int ANPR_Init(const char *name, const char *key, int *sessionout)
{
	int i = 0;

	while (i < numsessions && sessions[i].id != 0)
		i++;
	if (i == numsessions)
		sessions = realloc(sessions, ++numsessions * sizeof *sessions);
	sessions[i] = (struct session){ .id = ++lastid };
	*sessionout = lastid;
	return ANPR_ERR_OK;
}

int ANPR_Done(int session)
{
	struct session *s = find(session);

	if (s == NULL)
		return ANPR_ERR_INVALIDSESSION;
	clear(s);
	s->id = 0;
	return ANPR_ERR_OK;
}

int ANPR_Recognize(int session, int dibhandle)
{
	struct session *s = find(session);
	unsigned char *dib = GlobalLock(dibhandle), *pixels, *grey, *p;
	uint32_t size, compression, colours;
	int32_t width, height, rows, stride;
	uint16_t bits;
	char *text = NULL, *line, *value;
	TessBaseAPI *api;

	if (s == NULL)
		return ANPR_ERR_INVALIDSESSION;
	if (dib == NULL)
		return ANPR_ERR_INVALIDDIBHANDLE;
	memcpy(&size, dib, 4);
	memcpy(&width, dib + 4, 4);
	memcpy(&height, dib + 8, 4);
	memcpy(&bits, dib + 14, 2);
	memcpy(&compression, dib + 16, 4);
	memcpy(&colours, dib + 32, 4);
	if ((bits != 24 && bits != 32) || width <= 0 || height == 0)
		return ANPR_ERR_INVALIDDIBHANDLE;
	/* BI_BITFIELDS after a 40-byte header puts three colour masks before the pixels */
	pixels = dib + size + colours * 4 + (compression == 3 && size == 40 ? 12 : 0);
	stride = (width * bits + 31) / 32 * 4;
	rows = abs(height);
	grey = malloc((size_t)width * rows);
	for (int y = 0; y < rows; y++) {
		p = pixels + (size_t)(height > 0 ? rows - 1 - y : y) * stride; /* bottom-up or top-down */
		for (int x = 0; x < width; x++, p += bits / 8)
			grey[(size_t)y * width + x] = (p[2] * 299 + p[1] * 587 + p[0] * 114) / 1000;
	}
	api = TessBaseAPICreate();
	if (TessBaseAPIInit3(api, NULL, "eng") == 0) {
		TessBaseAPISetImage(api, grey, width, rows, 1, width);
		text = TessBaseAPIGetUTF8Text(api);
	}
	TessBaseAPIEnd(api);
	TessBaseAPIDelete(api);
	free(grey);
	if (text == NULL)
		return ANPR_ERR_INTERNALERROR;
	clear(s);
	s->text = text;
	for (line = strtok(text, "\n"); line != NULL; line = strtok(NULL, "\n")) {
		value = line;
		for (char *c = line; *c; c++)
			if ((unsigned char)*c < 128 && isalnum(*c))
				*value++ = toupper(*c);
		*value = '\0';
		if (value > line) {
			s->plates = realloc(s->plates, (s->numplates + 1) * sizeof *s->plates);
			s->plates[s->numplates++] = line;
		}
	}
	return ANPR_ERR_OK;
}

int ANPR_GetNumPlates(int session, int *numplatesout)
{
	struct session *s = find(session);

	if (s == NULL)
		return ANPR_ERR_INVALIDSESSION;
	*numplatesout = s->numplates;
	return ANPR_ERR_OK;
}

int ANPR_GetPlateValue(int session, int plate, char *value)
{
	struct session *s = find(session);

	if (s == NULL)
		return ANPR_ERR_INVALIDSESSION;
	if (plate < 0 || plate >= s->numplates)
		return ANPR_ERR_INVALIDPLATEINDEX;
	strcpy(value, s->plates[plate]);
	return ANPR_ERR_OK;
}
