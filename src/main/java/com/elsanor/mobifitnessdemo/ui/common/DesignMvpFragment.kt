/*
 * Binds a presenter to the fragment's view lifecycle. onAttach creates the presenter through the
 * application; onViewCreated attaches this fragment as its view; onDestroyView detaches it before
 * the view is torn down.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.content.Context
import android.os.Bundle
import android.view.View
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.mvp.presenter.BasePresenter
import com.elsanor.mobifitnessdemo.mvp.view.BaseView
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class DesignMvpFragment<V : BaseView, P : BasePresenter<V>> : DesignFragment() {

    lateinit var presenter: P

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast needs the concrete fragment to extend this class directly, with concrete type
        // arguments; index 1 is P.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<P>
        presenter = MobiFitnessApplication.getInstance().createPresenter(type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unchecked: the subclass itself must implement V.
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }
}
