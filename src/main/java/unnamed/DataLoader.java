/*
 * Receives loaded data; LoadVideosTask hands its sorted file list here from onPostExecute.
 */
package unnamed;

public interface DataLoader<T> {
    void onDataLoaded(T data);
}
