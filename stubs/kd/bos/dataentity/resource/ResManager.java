// Stand-in for the platform's ResManager: returns the text as given.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Key and project are ignored here; the platform uses them to look up a translated text.
     */
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
