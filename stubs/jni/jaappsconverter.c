/*
 * Stand-in for the native converter libjaappsconverter (stubs/, see README). VidCutter calls
 * jaappsconverter(String...) with ffmpeg's command line, its first argument in the program-name
 * place; this hands that line to Debian's ffmpeg program, waits for it and returns its exit
 * status. The child reads and writes none of the JVM's standard streams.
 */
#include <fcntl.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL
Java_brinomex_videotomp3_mp3converter_VidCutter_jaappsconverter(JNIEnv *env, jclass cls, jobjectArray args)
{
    jsize count = (*env)->GetArrayLength(env, args);
    char **argv = calloc(count + 1, sizeof(char *));
    argv[0] = strdup("ffmpeg");
    for (jsize i = 1; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *text = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i] = strdup(text);
        (*env)->ReleaseStringUTFChars(env, arg, text);
    }
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        int devnull = open("/dev/null", O_RDWR);
        dup2(devnull, 0);
        dup2(devnull, 1);
        dup2(devnull, 2);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid)
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    for (char **p = argv; *p; p++)
        free(*p);
    free(argv);
    return status;
}
