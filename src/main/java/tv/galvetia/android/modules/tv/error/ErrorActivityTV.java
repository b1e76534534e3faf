package tv.galvetia.android.modules.tv.error;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.error.ErrorPresenter;
import app.ui.fragment.BaseTvActivity;

/**
 * ErrorActivityTV.
 * Avtivity de tratamento de erros no formato para TV
 *
 */
@RequiresPresenter(ErrorPresenter.class)
public class ErrorActivityTV extends BaseTvActivity<ErrorPresenter> {

    @BindView(R.id.title_tv) public TextView titleTv;
    @BindView(R.id.message_tv) public TextView messageTv;
    @BindView(R.id.back_btn) public Button backBtn;

    public String errorTitle;
    public String errorMessage;

    /**
     * Metodo que permite obter uma instancia de um Intent desta activity
     * @param context , parametro Context
     * @return Instancia de um Intent desta activity
     */
    public static Intent newIntent(Context context){
        return new Intent(context, ErrorActivityTV.class);
    }

    /**
     * Metodo que permite inicializar componentes da interface grafica
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent. Then getStringExtra gives null, and with no intent at
            // all both fields stay null.
            errorTitle = intent.getStringExtra("extra_error_title");
            errorMessage = intent.getStringExtra("extra_error_message");
        }

        // A null or empty title falls back to the generic error_title string. A null message
        // leaves whatever text the layout sets.
        if(errorTitle != null && !errorTitle.isEmpty()){
            titleTv.setText(errorTitle);
        }
        else{
            titleTv.setText(getString(R.string.error_title));
        }

        if(errorMessage != null){
            messageTv.setText(errorMessage);
        }

    }//initViews()

    /**
     * Metodo que é executado quando a activity passa a inatividade
     * e da novamente o foco ao utilizador.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the D-pad always starts on the back button, the screen's only
        // action.
        backBtn.requestFocus();
    }


    /**
     * Metodo que permite obter o id do layout onde se inserem os componentes da interface grafica
     * @return id do layout onde se inserem os componentes da interface grafica
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_error_tv;
    }


    /**
     * Metodo de callback para o botão back.
     * Devolve RESULT_OK com a indicação de que o back foi usado.
     */
    @Override
    public void onBackPressed() {
        // Sends the same result as the back button click in the view binding. Callers read
        // "intent_back_done" from the RESULT_OK data.
        Intent data = new Intent();
        data.putExtra("intent_back_done", true);
        setResult(RESULT_OK, data);
        finish();
    }


}//class
