/*
 * Supplies the AppController given to the constructor wherever Dagger needs a Context, so every
 * injected Context is that one AppController instance.
 */
package unnamed;

import android.content.Context;

import com.dorvetor.downloadvideoinstagram.AppController;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private final AppController appController;

    public AppModule(AppController appController) {
        this.appController = appController;
    }

    @Provides
    Context provideContext() {
        return appController;
    }
}
