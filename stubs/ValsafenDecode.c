/*
 * Stand-in for the native library ValsafenDecode, which cannot be had. It is not the real
 * decoder: the stand-in's playback_mb.dat holds the playback JSON as UTF-8 text, and
 * Dat2JsonString returns that text, or NULL when the file cannot be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_valsafen_jasper_utils_ValsafenDecode_Dat2JsonString(
		JNIEnv *env, jobject self, jstring roomId, jstring datPath) {
	const char *path = (*env)->GetStringUTFChars(env, datPath, NULL);
	FILE *file = path == NULL ? NULL : fopen(path, "rb");
	if (path != NULL)
		(*env)->ReleaseStringUTFChars(env, datPath, path);
	if (file == NULL)
		return NULL;

	size_t size = 0, capacity = 4096, n;
	char *text = malloc(capacity);
	while (text != NULL && (n = fread(text + size, 1, capacity - size, file)) > 0) {
		size += n;
		if (size == capacity)
			text = realloc(text, capacity *= 2);
	}
	fclose(file);
	if (text == NULL)
		return NULL;

	/* new String(bytes, "UTF-8"), as the text is plain UTF-8 rather than JNI's modified UTF-8 */
	jbyteArray bytes = (*env)->NewByteArray(env, (jsize) size);
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) size, (const jbyte *) text);
	free(text);
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
	return (jstring) (*env)->NewObject(env, stringClass, init, bytes,
			(*env)->NewStringUTF(env, "UTF-8"));
}
