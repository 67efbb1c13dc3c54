/*
 * Stand-in for the native library "virtualarena" (the 3D Virtual Arena renderer and live tracking
 * decoder) that com.raltavo.secondscreen.SecondScreenLib loads. It renders nothing: no game is
 * running (time and score 0, the flags false), drawing, textures, gestures and feed data do
 * nothing, the show flags keep what they are set to, and the formation calls give each formation
 * its lines (goalkeeper first) and the field position of each formation place 1..11
 * (x 0..5000 from the own goal line to the halfway line, y -3000..3000 across).
 * The build compiles it with gcc into target/native/libvirtualarena.so.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define NAME(m) Java_com_raltavo_secondscreen_SecondScreenLib_##m
#define NOTHING(m, ...) JNIEXPORT void JNICALL NAME(m)(JNIEnv *env, jclass cls, ##__VA_ARGS__) {}
#define FLAG(set, get) static jboolean get##Value; \
	JNIEXPORT void JNICALL NAME(set)(JNIEnv *env, jclass cls, jboolean v) { get##Value = v; } \
	JNIEXPORT jboolean JNICALL NAME(get)(JNIEnv *env, jclass cls) { return get##Value; }

NOTHING(onSurfaceCreated, jboolean a, jboolean b, jstring c, jstring d, jstring e, jstring f, jstring g)
NOTHING(onSurfaceChanged, jint w, jint h)
NOTHING(onDrawFrame)
NOTHING(setVirtualArenaCallback, jobject callback)
NOTHING(createResources, jobject context, jboolean b)
NOTHING(deleteResources)
NOTHING(datagramReceived, jint length, jbyteArray data)
NOTHING(setGameState, jobject gameState)
NOTHING(setGesturePinchDeltaScale, jfloat f)
NOTHING(addGesturePanDeltaX, jfloat f)
NOTHING(addGesturePanDeltaY, jfloat f)
NOTHING(setTouching, jboolean b)
NOTHING(setPinching, jboolean b)
NOTHING(setSynchronizationSeconds, jfloat f)
NOTHING(setCameraMode, jint i)
NOTHING(setCameraAutoEnabled, jboolean b)
NOTHING(setBallTrailEnabled, jboolean b)
NOTHING(setGameMode, jint i)
NOTHING(setLineupTeam, jint i)
NOTHING(setAutoSquadNumbersEnabled, jboolean b)
NOTHING(setPlayerSpeedEnabled, jint a, jint b, jboolean c)
NOTHING(setPlayerDistanceEnabled, jint a, jint b, jboolean c)
NOTHING(setPlayerDistanceValue, jint a, jint b, jfloat c)
NOTHING(setPlayerTrailEnabled, jint a, jint b, jboolean c)
NOTHING(setSquadNameEnabled, jint a, jint b, jboolean c)
NOTHING(setSquadNumberEnabled, jint a, jint b, jboolean c)
NOTHING(setPathEnabled, jint a, jint b, jint c, jint d, jint r, jint g, jint bl, jboolean e)
NOTHING(setPlayerPortraitTexture, jbyteArray p, jint a, jint b, jint c)
NOTHING(setCentralBillboardAd, jbyteArray p, jint a)
NOTHING(setBillboardAd, jbyteArray p, jint a, jint b, jint c, jint d)
NOTHING(setRefereeKitTexture, jbyteArray p, jint a)
NOTHING(setGoalkeeperKitTexture, jint a, jchar b, jbyteArray p, jint c)
NOTHING(setTeamKitTexture, jint a, jchar b, jbyteArray p, jint c)
NOTHING(setScreenBoardAd, jint a, jbyteArray p, jint b)
NOTHING(setShowAreaDistancesHome, jboolean b)
NOTHING(setShowAreaDistancesAway, jboolean b)
NOTHING(setShowHomeLinesDistances, jboolean b)
NOTHING(setShowAwayLinesDistances, jboolean b)

FLAG(setShowOffsideHome, getShowOffsideHome)
FLAG(setShowOffsideAway, getShowOffsideAway)
FLAG(setShowAreaHome, getShowAreaHome)
FLAG(setShowAreaAway, getShowAreaAway)
FLAG(setShowHomeDeffenseLine, getShowHomeDeffenseLine)
FLAG(setShowHomeMidfieldLine, getShowHomeMidfieldLine)
FLAG(setShowHomeAttackLine, getShowHomeAttackLine)
FLAG(setShowAwayDeffenseLine, getShowAwayDeffenseLine)
FLAG(setShowAwayMidfieldLine, getShowAwayMidfieldLine)
FLAG(setShowAwayAttackLine, getShowAwayAttackLine)

JNIEXPORT jboolean JNICALL NAME(isGameRunning)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL NAME(hasValidData)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL NAME(areGoalsOk)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL NAME(getGameTime)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL NAME(getScore)(JNIEnv *env, jclass cls, jint team) { return 0; }

/* Outfield lines of formations 2 (4-4-2) .. 18 (3-4-1-2), in SecondScreenLib's FORMATION_ order */
static const char *FORMATIONS[] = { "442", "41212", "433", "451", "4411", "4141", "4231", "4321",
	"532", "541", "352", "343", "31312", "4222", "3511", "3421", "3412" };

static void add(JNIEnv *env, jobject list, jobject item)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/ArrayList"), "add", "(Ljava/lang/Object;)Z");
	(*env)->CallBooleanMethod(env, list, m, item);
	(*env)->DeleteLocalRef(env, item);
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, ...)
{
	va_list args;
	jclass c = (*env)->FindClass(env, cls);
	va_start(args, sig);
	jobject o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), args);
	va_end(args);
	return o;
}

static jobject get(JNIEnv *env, jobject list, int i)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/ArrayList"), "get", "(I)Ljava/lang/Object;");
	return (*env)->CallObjectMethod(env, list, m, i);
}

/* numLines: lines with the goalkeeper's; linesY: their distance from the own goal line; playersPerLine[line]: the formation places in it */
JNIEXPORT void JNICALL NAME(fillFormationData)(JNIEnv *env, jclass cls, jint formation, jobject numLines,
	jobject linesY, jobject numPlayersPerLine, jobject playersPerLine)
{
	const char *lines = formation >= 2 && formation <= 18 ? FORMATIONS[formation - 2] : "";
	int count = strlen(lines), place = 1, line, i;
	(*env)->CallVoidMethod(env, numLines, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, numLines), "setValue", "(I)V"),
		count == 0 ? 0 : count + 1);
	for (line = 0; count > 0 && line <= count; line++) {
		int players = line == 0 ? 1 : lines[line - 1] - '0';
		jobject places = get(env, playersPerLine, line);
		add(env, linesY, box(env, "java/lang/Float", "(F)V", line == 0 ? 500.0 : 1500.0 + 3000.0 * (line - 1) / (count - 1)));
		add(env, numPlayersPerLine, box(env, "java/lang/Integer", "(I)V", players));
		for (i = 0; i < players; i++) {
			add(env, places, box(env, "java/lang/Integer", "(I)V", place++));
		}
		(*env)->DeleteLocalRef(env, places);
	}
}

/* lineup[place] is the position of formation place 1..11; lineup[0] and places of no line stay at 0, 0 */
JNIEXPORT void JNICALL NAME(setLineupPosition)(JNIEnv *env, jclass cls, jobject lineup, jint numLines,
	jobject linesY, jobject numPlayersPerLine, jobject playersPerLine)
{
	float x[12] = { 0 }, y[12] = { 0 };
	int line, i;
	jclass floatClass = (*env)->FindClass(env, "java/lang/Float"), integerClass = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID floatValue = (*env)->GetMethodID(env, floatClass, "floatValue", "()F");
	jmethodID intValue = (*env)->GetMethodID(env, integerClass, "intValue", "()I");
	for (line = 0; line < numLines; line++) {
		jobject lineY = get(env, linesY, line), number = get(env, numPlayersPerLine, line), places = get(env, playersPerLine, line);
		int players = (*env)->CallIntMethod(env, number, intValue);
		for (i = 0; i < players; i++) {
			jobject placeObject = get(env, places, i);
			int place = (*env)->CallIntMethod(env, placeObject, intValue);
			if (place >= 1 && place <= 11) {
				x[place] = (*env)->CallFloatMethod(env, lineY, floatValue);
				y[place] = -3000.0f + 6000.0f * (i + 1) / (players + 1);
			}
			(*env)->DeleteLocalRef(env, placeObject);
		}
		(*env)->DeleteLocalRef(env, lineY);
		(*env)->DeleteLocalRef(env, number);
		(*env)->DeleteLocalRef(env, places);
	}
	for (i = 0; i < 12; i++) {
		add(env, lineup, box(env, "android/graphics/PointF", "(FF)V", (double) x[i], (double) y[i]));
	}
}
