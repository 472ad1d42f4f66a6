/*
 * Builds an infrared RemoteControl for a chosen room, brand and model. run fetches the model's
 * functions by its set id through RemoteFunctionsRequestRunnable on the calling thread. On
 * success, the functions are combined with the room, brand and model into a RemoteControl for the
 * caller's callback; on failure, the caller's error method is called.
 */
package com.yo.tv.runnable;

import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.database.remote.Function;
import com.yo.tv.database.remote.Model;
import com.yo.tv.requests.remoteRequests.RemoteFunctionsRequestRunnable;

import java.util.ArrayList;

public class SetupInfraredRemote implements Runnable
{
    private SetupInfraredRemoteCallBack setupInfraredRemoteCallBack;
    private Room room;
    private Brand brand;
    private Model model;

    public SetupInfraredRemote(Room room, Brand brand, Model model, SetupInfraredRemoteCallBack setupInfraredRemoteCallBack)
    {
        this.brand = brand;
        this.model = model;
        this.room = room;
        this.setupInfraredRemoteCallBack = setupInfraredRemoteCallBack;
    }

    public interface SetupInfraredRemoteCallBack
    {
        public void setupInfraredRemoteCallback(RemoteControl remoteControl);
        public void setupInfraredRemoteError();
    }

    @Override
    public void run()
    {
        RemoteFunctionsRequestRunnable remoteFunctionsRequestRunnable = new RemoteFunctionsRequestRunnable(remoteFunctionsCallback, model.getSetId());
        remoteFunctionsRequestRunnable.run();
    }

    /**
     * The outer callback is called without a null check, so one must be supplied to the
     * constructor. It is read at call time, after the constructor has set it.
     */
    private RemoteFunctionsRequestRunnable.RemoteFunctionCallBack remoteFunctionsCallback = new RemoteFunctionsRequestRunnable.RemoteFunctionCallBack()
    {
        @Override
        public void functionRequestCallback(ArrayList<Function> functions)
        {
            setupInfraredRemoteCallBack.setupInfraredRemoteCallback(new RemoteControl(room, brand, model, functions));
        }

        @Override
        public void functionRequestError()
        {
            setupInfraredRemoteCallBack.setupInfraredRemoteError();
        }
    };
}
