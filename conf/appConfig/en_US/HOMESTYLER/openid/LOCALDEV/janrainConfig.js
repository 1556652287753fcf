janrain.settings.appUrl='http://localhost:18360/rpx';
janrain.settings.type='embed';
janrain.settings.providers=['google','facebook','yahoo','twitter'];
janrain.settings.language='en';
